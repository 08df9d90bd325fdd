/*
 * Serializable order line: product and size ids, quantity, price and VAT as floats, product codes,
 * size text, note and title.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

/**
 * Class for parsing Order items information
 */

public class OrderItem implements Serializable {
    
    public int id;
    public int productID;
    public String sku;
    public int productSizeID;
    public int quantity;
    public float price;
    public float vatAmount;
    public String size;
    public String note;
    public String EANCode;
    public String externalID;
    public String MPNCode;
    public String productTitle;
}
