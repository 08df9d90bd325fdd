/*
 * Serializable size option of a product carrying its own prices, clearance flag, quantity, SKU,
 * EAN and sort index; Prices can be built from it.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class ProductSize implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    public float price;
    public float specialPrice;
    public int quantity;
    public String sku;
    public String size;
    public int sortIndex;
    public boolean isClearance;
    public String ean;
}
