package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Refinement entity class.
 *
 */
public class Refinement implements Serializable {
    /**
     * The no-argument constructor leaves values null, while the two-argument one starts it empty;
     * callers must handle both.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String label;
    public List<RefinementValue> values;

    /**
     * Constructor for Refinement.
     */
    public Refinement() {

    }

    /**
     * Constructor for Refinement.
     *
     * @param id
     * @param label
     */
    public Refinement(String id, String label) {
        this.id = id;
        this.label = label;
        this.values = new ArrayList<>();
    }
}
