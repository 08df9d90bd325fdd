/*
 * List row wrapping a header string or a Store, with int view-type constants 1 for header and 0
 * for content.
 */
package com.obvador.app.platform.model;

public class StoreWithHeader {
    
    public Store store;
    public String header;
    public int type;
    
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_CONTENT = 0;

}
