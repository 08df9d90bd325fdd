/*
 * Data for a home banner: action type as a string and as ActionType, parameter, content, size and
 * sort order.
 */
package com.obvador.app.platform.model;

public class HomeBanner {
    public String actionType;
    public ActionType ActionType;
    public String actionParameter;
    public int id;
    public String title;
    public String body;
    public String url;
    public String publishedDate;
    public boolean isFeatured;
    public int width;
    public int height;
    public String categoryType;
    public boolean showOnFirstLaunchOnly;
    public int sortIndex;
}
