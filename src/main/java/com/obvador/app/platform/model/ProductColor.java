/*
 * Serializable colour variant of a product, with ids, titles, sort order, prices and image URLs.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class ProductColor implements Serializable {

    public int id;
    public String title;
    public String shortTitle;
    public String titleProduct;
    public int productID;
    public String externalID;
    public int sortIndex;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number, so both prices
     * default just above zero.
     */
    public float price = Float.MIN_VALUE;
    public float specialPrice = Float.MIN_VALUE;
    public String thumbnailUrl;
    public String imageUrl;

}
