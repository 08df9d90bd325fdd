/*
 * Serializable holder for a cookie's name, value and raw value.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class Cookie implements Serializable{
    public String name;
    public String value;
    public String rawValue;
}
