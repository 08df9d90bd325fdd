package com.obvador.app.platform.model;

import java.io.Serializable;

/**
 * Holds one line in the bag, meaning a product with a chosen size and a quantity.
 */
public class BagItem implements ICloneable, Serializable {

    /**
     * The class ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * An integer value that represents the BagItem ID
     */
    public int id;

    /**
     * An integer value that represents the ID of the selected product Size
     */
    public int productSizeID;

    /**
     * An instance of {@link Product} that refers to the product item related to this BagItem
     */
    public Product product;

    /**
     * A Boolean value that represents if this particular bag item is available or not
     */
    public boolean isAvailable;

    /**
     * An integer value that represents the quantity of the particular product in this bag item
     */
    public int quantity;

    /**
     * Object.clone is used here, so this throws CloneNotSupportedException unless the class
     * implements java.lang.Cloneable; ICloneable alone does not satisfy that.
     */
    @Override
    public Object getClone() throws CloneNotSupportedException {
        // If it succeeds, the copy is shallow, so the clone shares the same Product instance.
        return this.clone();
    }

}
