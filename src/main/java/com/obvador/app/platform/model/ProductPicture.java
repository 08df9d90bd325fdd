/*
 * Serializable product image record with picture id, sort order, full and thumbnail dimensions,
 * and URLs.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class ProductPicture implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int pictureID;
    public int sortIndex;
    public int width;
    public int thumbnailWidth;
    public int height;
    public int thumbnailHeight;
    public String thumbnailUrl;
    public String url;


}
