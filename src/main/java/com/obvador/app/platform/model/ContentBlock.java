/*
 * One display item whose type constant picks how it is drawn, such as a title, link, banner, bag
 * item or switch. It carries text, font, colour, size, margin and visibility fields, plus a free
 * extraData object and a listener. getClone makes a copy that shares every reference field except
 * extraData. extraData gets its own copy when it implements ICloneable.
 */
package com.obvador.app.platform.model;

import android.util.Log;

import java.io.Serializable;

public class ContentBlock implements Serializable, Cloneable {
    private static final String TAG = ContentBlock.class.getSimpleName();
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_LINK = 2;
    public static final int TYPE_LOGOUT_BUTTON = 3;
    public static final int TYPE_SPACE = 4;
    public static final int TYPE_LOGIN_AND_REGISTER = 5;
    public static final int TYPE_SHARE = 6;
    public static final int TYPE_BANNER = 7;
    public static final int TYPE_BAG_ITEM = 8;
    public static final int TYPE_DESCRIPTION = 12;
    public static final int TYPE_DIVIDER = 13;
    public static final int TYPE_PDP_INFO_ITEM = 14;
    public static final int TYPE_COLOR_SWATCHES = 15;
    public static final int TYPE_SWITCH = 16;
    public static final int TYPE_LINK_WITH_IMAGE_VIEW = 17;
    public static final int TYPE_HOME_BANNER = 18;
    public static final int TYPE_DRAWER_MENU = 19;
    public static final int TYPE_RECENT_PRODUCTS = 20;

    public int id;
    public String title;
    public String description;
    public String link;
    public int type;
    public String pictureURL;
    public int sortIndex;
    /**
     * Defaults to -1, not 0, so a block with no parent differs from one whose parent id is 0.
     */
    public int idParentContentBlock = -1;
    public boolean isBold = false;
    public String titleFontFamily;
    public Integer titleFontSize;
    public String descriptionFontFamily;
    public int descriptionFontSize;
    public Integer backgroundColour;
    public Integer textColor;
    public Integer textGravity;
    public int category;
    public int width;
    public int height;
    public boolean isEditMode = false;
    public Margin margin;
    /**
     * Any object can go here, but getClone gives the clone its own copy only when the object
     * implements ICloneable. Otherwise both blocks share it.
     */
    public Object extraData;
    public int headerHeight;
    public Object listener;
    public boolean isAvailableForLoggedIn;
    public boolean isAvailableForLoggedOut;
    public int textLines;
    public int spanTotalCount;
    public int spanCountItem;
    public boolean isChecked;


    /**
     * Object.clone gives a shallow copy, so margin, listener and the other references are shared
     * with the original. If extraData.getClone throws CloneNotSupportedException, the error is
     * logged and the method returns null instead of a copy.
     */
    public ContentBlock getClone() {
        ContentBlock clone = null;

        try {
            clone = (ContentBlock) this.clone();

            if (this.extraData != null
                    && this.extraData instanceof ICloneable) {
                clone.extraData = ((ICloneable) this.extraData).getClone();
            }
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, e.toString(), e);
            clone = null;
        }

        return clone;
    }
}
