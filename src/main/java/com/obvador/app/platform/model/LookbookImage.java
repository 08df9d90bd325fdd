/*
 * A lookbook picture with the product hotspots placed on it.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LookbookImage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int pictureId;
    public String url;
    public int numberOfProducts;
    public List<LookbookHotspot> hotspots = new ArrayList<>();

    /**
     * True only when hotspots is non-null and has at least one entry, so a list set to null reads
     * as having none.
     */
    public boolean hasHotspots() {
        return (hotspots != null && !hotspots.isEmpty());
    }
}
