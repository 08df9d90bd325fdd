package com.obvador.app.platform.model;

/**
 * This class defines the different menu Item in the drawer
 */
public class ActionType {

    /**
     * These values are plain mutable statics, not final, so any code may reassign them, and every
     * caller sees the change.
     */
    public static int SECTION_HEADER = -1;

    /**
     * HOME title menu Action Type
     */
    public static int HOME = 0;

    /**
     * FEATUREDSTORY title menu Action Type
     */
    public static int FEATUREDSTORY = 1;

    /**
     * LINK title menu Action Type
     */
    public static int LINK = 2;

    /**
     * CATEGORY title menu Action Type
     */
    public static int CATEGORY = 3;

    /**
     * SHOP title menu Action Type
     */
    public static int SHOP = 6;

    /**
     * STOREFINDER title menu Action Type
     */
    public static int STOREFINDER = 7;

    /**
     * LOOKBOOK title menu Action Type
     */
    public static int LOOKBOOK = 8;

    /**
     * NEWS title menu Action Type
     */
    public static int NEWS = 9;

    /**
     * NONE title menu Action Type
     */
    public static int NONE = 11;

    /**
     * PAGE title menu Action Type
     */
    public static int PAGE = 12;

    /**
     * BAG title menu Action Type
     */
    public static int BAG = 13;

    /**
     * SEARCH title menu Action Type
     */
    public static int SEARCH = 14;

    /**
     * WISHLIST title menu Action Type
     */
    public static int WISHLIST = 15;

    /**
     * SCAN title menu Action Type
     */
    public static int SCAN = 16;

    /**
     * menu id
     */
    public int id;

    /**
     * menu parameter name
     */
    public String parameterName;

    /**
     * menu sort index
     */
    public int sortIndex;

    /**
     * menu title
     */
    public String title;

}
