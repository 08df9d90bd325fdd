package com.obvador.app.platform.model;

import java.io.Serializable;

/**
 * Class for handling Recent Product Post item information
 */

public class RecentProductPostItem implements Serializable {
    
    public int productId;
    public String lastViewed;
    
    /**
     * Stores lastViewed as given; no format is checked.
     */
    public RecentProductPostItem(int productId, String lastViewed) {
        this.productId = productId;
        this.lastViewed = lastViewed;
    }

}
