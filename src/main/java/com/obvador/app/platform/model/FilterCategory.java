/*
 * A serializable id and title pair for one category filter option.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class FilterCategory implements Serializable {
    public String id;
    public String title;
}
