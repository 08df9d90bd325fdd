/*
 * Identifies a selected gift by the product id and size id the constructor is given.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class GiftSelected implements Serializable {
    public int productId;

    public GiftSelected(int productId, int sizeId) {
        this.productId = productId;
        this.sizeId = sizeId;
    }

    public int sizeId;
}
