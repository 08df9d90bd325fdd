/*
 * A product marker on a lookbook picture, with coordinates stored as nullable Integers.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class LookbookHotspot implements Serializable {
    public Integer x;
    public Integer y;
    public int productId;
    public String externalId;
}
