/*
 * Serializable size entry linked to a category id, with a selection flag.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class Size implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public int id;
    public String size;
    public int mySizesCategoryId;
    public boolean isSelected;
}
