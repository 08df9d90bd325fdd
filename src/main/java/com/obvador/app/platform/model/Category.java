/*
 * Describes one node of a product category tree, with its subcategories, display thumbnail and
 * deep link. It also tracks an open, closed or loading status. Each status change keeps the status
 * it replaced, so the caller can compare old and new values.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * Category of the product
 */
public class Category implements Serializable {

    private static final int ROOT_CATEGORY_ID = 0;
    public final static int STATUS_CLOSED = 0;
    public final static int STATUS_OPENED = 1;
    public final static int STATUS_LOADING = 2;
    public int id;
    public String title;
    public String categoryType;
    public List<Category> subCategories;
    public int sortIndex;
    public int categoryId;
    public int parentCategoryId;
    public String thumbnailUrl;
    public int thumbnailHeight;
    public int thumbnailWidth;
    public String deeplinkUrl;
    public boolean hasSubCategory;
    /**
     * Private so that every change goes through setStatus, which keeps previousStatus in step with
     * it.
     */
    private int status = STATUS_CLOSED;
    public int previousStatus = STATUS_CLOSED;

    public int getStatus() {
        return status;
    }

    /**
     * Saves the current status before overwriting it. Setting STATUS_LOADING while closed leaves
     * previousStatus as STATUS_CLOSED.
     */
    public void setStatus(int status) {
        previousStatus = this.status;
        this.status = status;
    }

    /**
     * A parentCategoryId of 0 marks a top-level category. For example, a parent of 15 returns
     * true, and a parent of 0 returns false.
     */
    public boolean isSubCategory() {
        return parentCategoryId != ROOT_CATEGORY_ID;
    }
}
