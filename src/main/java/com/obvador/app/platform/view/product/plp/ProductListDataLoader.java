package com.obvador.app.platform.view.product.plp;

/**
 * Implemented by a container that can load more data.
 */
public interface ProductListDataLoader {

    /**
     * Load next page of products to view.
     */
    void loadMore();
}
