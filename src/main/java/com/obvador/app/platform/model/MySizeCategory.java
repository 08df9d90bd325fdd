/*
 * Serializable size category with id, code, title and a type id, holding its Size entries in a
 * list that starts empty.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MySizeCategory implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public int id;
    public String code;
    public String title;
    public int mySizesTypeId;
    public List<Size> mySizes = new ArrayList<>();
}
