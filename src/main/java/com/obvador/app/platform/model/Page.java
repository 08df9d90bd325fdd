/*
 * Serializable page entry that can form a tree: subPages holds child Page objects, while parentID
 * and sortIndex are plain ints. The TYPE_ constants are string values naming page kinds such as
 * shop, link, separator and header.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Page implements Serializable {

    /**
     * Page kinds are plain strings, so any comparison with these values is exact and
     * case-sensitive.
     */
    public final static String TYPE_SHOP = "shop";
    public final static String TYPE_LOOKBOOK = "lookbook";
    public final static String TYPE_HYPERLINK = "link";
    public final static String TYPE_PAGE = "page";
    public final static String TYPE_WISHLIST = "wishlist";
    public final static String TYPE_STORE_FINDER = "storefinder";
    public final static String TYPE_SUBPAGE = "subpages";
    public final static String TYPE_SEPARATOR = "separator";
    public final static String TYPE_SCAN = "scan";
    public final static String TYPE_HEADER = "header";
    public final static String TYPE_SUBCATEGORIES = "subcategories";

    public int id;
    public String title;
    public String body;
    public String url;
    public String publishedDate;
    public String thumbnailUrl;
    public int width;
    public int thumbnailWidth;
    public int height;
    public int thumbnailHeight;
    public String pageType;
    public String pageParameter;
    public String categoryType;
    /**
     * The typed ActionType field and the string actionType below are separate fields whose names
     * differ only in case.
     */
    public ActionType ActionType;
    public String actionType;
    public String actionParameter;
    public String actionTitle;
    /**
     * Starts as an empty list rather than null.
     */
    public List<Page> subPages = new ArrayList<>();
    /**
     * Zero by default when no parent id is set.
     */
    public int parentID;
    public int sortIndex;

}
