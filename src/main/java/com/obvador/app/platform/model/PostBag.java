package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * Class for parsing PostBag information. Shopping Cart
 */

public class PostBag implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The bagItems list has no default and may be null.
     */
    public List<PostBagItem> bagItems;
}
