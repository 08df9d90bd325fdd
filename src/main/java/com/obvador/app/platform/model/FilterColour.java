/*
 * A serializable id and title pair for one colour filter option.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class FilterColour implements Serializable {
    public String id;
    public String title;
}
