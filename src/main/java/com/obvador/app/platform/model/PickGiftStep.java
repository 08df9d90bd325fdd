package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class holds information and values for a product to be selected as
 * gift
 */

public class PickGiftStep implements Serializable {

    /**
     * One gift selection step. numberOfProductsRequired is not checked against selectedProducts
     * here.
     */
    public int step;
    public int numberOfProductsRequired;
    public List<Product> products = new ArrayList<>();
    public List<GiftSelected> selectedProducts = new ArrayList<>();
}
