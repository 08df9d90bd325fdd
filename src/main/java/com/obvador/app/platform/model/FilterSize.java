/*
 * A serializable id and title pair for one size filter option.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class FilterSize implements Serializable {
    public  String id;
    public  String title;
}
