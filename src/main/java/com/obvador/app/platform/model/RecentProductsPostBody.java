package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * Class for handling recent Post information body
 */

public class RecentProductsPostBody implements Serializable {

    /**
     * The list has no default and may be null.
     */
    public List<RecentProductPostItem> recentlyViewedProducts;
}
