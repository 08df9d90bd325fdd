/*
 * A mutable tracking event made up of a category, an action, a label and a numeric value, plus an
 * optional map of extra parameters and an untyped payload. Callers fill the public fields, usually
 * from the string constants here, then call send, which hands the object to the shared
 * TrackerRegistry.
 */
package com.obvador.app.platform.model;

import com.obvador.app.platform.tracking.TrackerRegistry;

import java.util.HashMap;

public class AnalyticsEvent {

    //Tracking event category constants
    public static final String CATEGORY_ADD_TO_BAG = "Add to Bag";
    public static final String CATEGORY_ADD_TO_WISHLIST = "Add to WishList";
    public static final String CATEGORY_CHECKOUT = "Checkout";
    public static final String CATEGORY_CHECKOUT_ORDER_COMPLETE = "Checkout Order Complete";
    public static final String CATEGORY_CHECKOUT_URL_CHANGE = "Checkout URL Change";
    public static final String CATEGORY_CHECKOUT_GET_ORDER = "Checkout Get Order";
    public static final String CATEGORY_REMOVE_FROM_WISHLIST = "Remove from WishList";
    public static final String CATEGORY_BAG = "Bag";

    /**
     * Holds the same text as CATEGORY_CHECKOUT_SECURE, so events built from either constant look
     * identical.
     */
    public static final String CATEGORY_SECURE_CHECKOUT = "Secure Checkout";
    public static final String CATEGORY_PRODUCTS_LIST_LOAD = "Products List Load";
    public static final String CATEGORY_PDP = "Product Detail Load";
    public static final String CATEGORY_SEARCH = "Search";
    public static final String CATEGORY_FILTERS = "Filters";
    public static final String CATEGORY_MENU = "Menu";
    public static final String CATEGORY_GROUP_PLP = "Group PLP";
    public static final String CATEGORY_APPLY_SORT = "Apply Sort";
    public static final String CATEGORY_STORE = "Store";
    public static final String CATEGORY_CHECKOUT_SECURE = "Secure Checkout";
    public static final String CATEGORY_FULL_SCREEN = "Full screen image view Load";
    public static final String CATEGORY_LOOKBOOK_OPEN = "Lookbook Open";
    public static final String CATEGORY_LOOKBOOK_SHOP_IT = "Lookbook ShopIt";
    public static final String CATEGORY_LOOKBOOK_HOTSPOT = "Lookbook Hotspot";
    /**
     * These two action strings sit among the category constants. ACTION_SHOP_IT ends with a colon.
     */
    public static final String ACTION_HOTSPOT_CLICKED = "Hotspot clicked page";
    public static final String ACTION_SHOP_IT = "Shop it button clicked page:";
    public static final String CATEGORY_SHARE = "Share";
    public static final String CATEGORY_SCAN = "Scan";
    public static final String CATEGORY_DRAWER_MENU = "Drawer Menu";
    public static final String CATEGORY_OPEN_UA_PUSH = "Open UA Push";

    //Tracking event action constants
    public static final String ACTION_MANUAL_CODE = "Manual code";
    public static final String ACTION_TITLE = "Title";
    public static final String ACTION_TYPE = "Type";
    public static final String ACTION_URL = "URL";
    public static final String LABEL_PAGE_TITLE = "Page Title";
    public static final String ACTION_PRODUCT_NAME = "Product Name";
    public static final String ACTION_PRODUCT_ID = "ProductID";
    public static final String ACTION_SELECTED_SIZE = "Selected Size";
    public static final String ACTION_ERROR = "Error";
    public static final String ACTION_FAILED_CODE = "Failed Code";
    public static final String ACTION_ORDER_NUMBER = "Order Number";

    public static final String ACTION_CHECKOUT_PRICE = "Checkout Price";
    public static final String ACTION_PREDICTIVE_SEARCH = "Predictive Search";
    public static final String ACTION_HISTORY_SEARCH = "History";
    public static final String ACTION_SEARCH = "Search";
    public static final String ACTION_SORT_BY = "Sort by";
    public static final String ACTION_APPLY = "Apply";
    public static final String ACTION_NO_RESULTS = "No Results";
    public static final String ACTION_CALL = "Call";
    public static final String ACTION_GET_DIRECTION = "Get Direction";
    public static final String ACTION_BARCODE = "Barcode";
    public static final String ACTION_OPEN = "Open";
    public static final String ACTION_MESSAGE = "Message";

    /**
     * LABEL_TRUE and LABEL_ORDER both hold "Order", and LABEL_NO_SIZE_DATA and LABEL_ERROR_NO_SIZE
     * both hold "No size data", so events that use either one of a pair look the same.
     */
    public static final String LABEL_TRUE = "Order";
    public static final String LABEL_NO_SIZE_DATA = "No size data";
    public static final String LABEL_ERROR_NO_SIZE = "No size data";
    public static final String LABEL_ORDER = "Order";

    /**
     * Some key texts repeat action texts: KEY_TITLE and ACTION_TITLE are both "Title", and
     * KEY_PRODUCT_NAME and ACTION_PRODUCT_NAME are both "Product Name".
     */
    public static final String KEY_TITLE = "Title";
    public static final String KEY_PRODUCT_ID = "Product ID";
    public static final String KEY_SCREEN_NAME = "Screen Name";
    public static final String KEY_SKU = "SKU";
    public static final String KEY_PRODUCT_NAME = "Product Name";
    public static final String KEY_QUANTITY = "Qty";
    public static final String KEY_CATEGORIES = "Categories";
    public static final String KEY_BRANDS = "Brands";
    public static final String KEY_COLOURS = "Colours";
    public static final String KEY_STYLES = "Styles";
    public static final String KEY_SIZES = "Sizes";
    public static final String KEY_MIN_PRICE = "Min Price";
    public static final String KEY_MAX_PRICE = "Max Price";
    public static final String KEY_ORDER_BY = "Order by";

    //Tracking event
    public String category;
    public String action;
    public String label;
    /**
     * Defaults to 0 when not set.
     */
    public long value;

    //Additional parameters for event;
    public HashMap<String, String> extraParams;
    public Object extraData;

    /**
     * Passes this instance itself, not a copy, to the registry singleton. Nothing here checks the
     * fields, so category, action, label, extraParams and extraData may still be null when it is
     * sent.
     */
    public void send() {
        TrackerRegistry.getInstance().trackEvent(this);
    }
}
