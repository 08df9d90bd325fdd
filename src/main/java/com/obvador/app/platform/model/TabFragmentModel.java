package com.obvador.app.platform.model;

import java.io.Serializable;

/**
 * Model class that abstracts fragment tab bar information
 */
public class TabFragmentModel implements Serializable {
    /**
     * Fragment name or title
     */
    public String name;

    /**
     * Fragment class of the tab
     */
    public Class clazz;
}
