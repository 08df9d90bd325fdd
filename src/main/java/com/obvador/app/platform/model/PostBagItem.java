package com.obvador.app.platform.model;

/**
 * Class for parsing PostBagItem information
 */

public class PostBagItem {

    /**
     * A bag line to post, addressed by sku or productSizeID.
     */
    public int id;
    public String sku;
    public int productSizeID;
    public int quantity;
}
