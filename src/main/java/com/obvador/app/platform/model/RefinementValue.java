/*
 * Serializable refinement option whose natural ordering is by label.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class RefinementValue implements Serializable, Comparable<RefinementValue> {

    private static final long serialVersionUID = 1L;
    public String id;
    public String label;

    @Override
    public int compareTo(RefinementValue refinementValue) {

        // Uses String.compareTo, so ordering is case-sensitive and a null label throws
        // NullPointerException.
        return label.compareTo(refinementValue.label);
    }
}
