/*
 * Serializable size profile with an id and title, holding its categories in a list that starts
 * empty rather than null.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MySize implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public int id;
    public String title;
    public List<MySizeCategory> mySizesCategories = new ArrayList<>();
}
