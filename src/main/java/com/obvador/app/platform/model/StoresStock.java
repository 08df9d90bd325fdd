package com.obvador.app.platform.model;

import java.util.List;

/**
 * Stock content of a product across stores.
 */

public class StoresStock {

    /**
     * Stores in this list carry no per-store quantities.
     */
    public Product product;
    public List<Store> stores;

}
