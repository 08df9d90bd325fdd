package com.obvador.app.platform.model;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.util.AppPreferences;

/**
 * Class that provides methods to read the Cloud App Settings stored in preferences.
 */
public class AppCloudSettings {


    /**
     * These are the accepted values for cartTransferVersion.
     */
    public static final String CART_TRANSFER_VERSION_V1 = "V1";
    public static final String CART_TRANSFER_VERSION_V2 = "V2";

    /**
     * A {@link String} that represents the date format of the expiration date of a voucher
     */
    public static String voucherEndDateFormat = "yyyy-MM-dd";

    /**
     * A {@link String} that represents the date format in which the expiration date of a voucher is displayed
     */
    public static String voucherEndDateDisplayFormat = "EEEE MM/dd";

    /**
     * A {@link Float} constant that represents (A float value between 1-2).The value of the {@link AppCloudSettings#searchType} that needs to be compared against in the view if the type is classic search
     */
    public static final float SEARCH_TYPE_CLASSIC = 1;

    /**
     * A {@link Float} constant that represents (A float value between 1-2).The value of the {@link AppCloudSettings#searchType} that needs to be compared against in the view if the type is predictive search
     */
    public static final float SEARCH_TYPE_PREDICTIVE = 2;

    /**
     * A {@link Float} constant that represents (A float value between 1-2).The value of the {@link AppCloudSettings#productListFilterType} that needs to be compared against in the view if the type is static filtering form
     */
    public static final float FILTER_TYPE_STATIC = 1;

    /**
     * A {@link Float} constant that represents (A float value between 1-2).The value of the {@link AppCloudSettings#productListFilterType} that needs to be compared against in the view if the type is dynamic filtering form
     */
    public static final float FILTER_TYPE_DYNAMIC = 2;

    /**
     * A {@link Float} constant that represents false when parsing a float value since there is no boolean in float values
     */
    public static final float FLOAT_FALSE = 0;

    /**
     * A {@link Float} constant that represents true when parsing a float value since there is no boolean in float values
     */
    public static final float FLOAT_TRUE = 1;

    /**
     * A {@link String} that holds the client cookie domain
     */
    private static String clientCookieDomain;
    /**
     * A {@link String} that holds the client url domain
     */
    private static String clientDomain;
    /**
     * A {@link String} that holds the URL address of the web page with privacy policy
     */
    private static String privacyPolicyURL;
    /**
     * A {@link String} that holds the URL address of the web page with terms and conditions
     */
    private static String registryTermsAndConditionsURL;
    /**
     * A {@link String} that holds the url to be opened when the order completes
     */
    private static String checkoutCompleteURL;
    /**
     * A {@link String} that holds the url to be opened when the user presses "Continue Shopping"
     */
    private static String checkoutContinueShoppingURL;
    /**
     * A {@link String} that holds the javascript code to be run
     */
    private static String checkoutJavaScript;
    /**
     * A {@link String} that holds the css style that will be applied to the checkout
     */
    private static String checkoutCSS;

    /**
     * A {@link String} that holds the order summary URL
     */
    private static String orderSummaryURL;

    /**
     * A {@link String} that holds the parser used to collect the order number from the checkout website
     */
    private static String orderNumberParser;
    /**
     * A {@link String} that holds the parser used to collect the order summary from the checkout website
     */
    private static String orderSummaryParser;
    /**
     * A {@link String} that holds the parser used to collect the order item summary and amount from the checkout website
     */
    private static String orderItemsSummaryParser;
    /**
     * A {@link String} that holds the URL of the my profile banner background
     */
    private static String myProfileBannerBackgroundURL;
    /**
     * A {@link String} that holds the version for cart transfer.
     */
    private static String cartTransferVersion;
    /**
     * A {@link Float} that holds the login page id
     */
    private static float loginPageId;
    /**
     * The settings stored as floats use FLOAT_TRUE and FLOAT_FALSE in place of booleans, and other
     * float values hold ids or counts.
     */
    private static float sizeGuideOnPDPPageId;
    /**
     * A {@link Boolean} that shows whether onboarding is available
     */
    private static boolean isOnboardingAvailable;
    /**
     * A {@link Boolean} that shows whether the products carousel is enabled on search
     */
    private static boolean isProductsCarouselOnSearchEnabled;
    /**
     * A {@link Float} that holds the product list type
     */
    private static float productListFilterType;
    /**
     * This is a float flag, compared against FLOAT_TRUE, not a boolean.
     */
    private static float isSizeGuideOnPDPEnabled;

    private static float isDeliveryPageOnPDPEnabled;

    private static float deliveryPageOnPDPPageId;

    private static boolean isVideoButtonEnabledOnPdp;

    private static boolean isPdpProductColorSwatchesCentered;

    private static boolean pdpProductColorSwatchesShowsSelectedColorName;

    private static boolean isPriceInSizeSelectorEnabled;

    private static float modularPdpDescriptionBlockLinesLimit;

    private static boolean isPlpColorSwatchesEnabled;

    private static boolean isProductsCarouselOnPdpEnabled;

    private static float maxProductsOnProductsCarousel;

    private static float productsPerScreenOnProductsCarousel;

    private static float productsCarouselImageRatio;

    private static float productsCarouselTitleNumberOfLines;

    /**
     * A {@link Float} that holds the search type
     */
    private static float searchType;

    /**
     * The id is a string resource whose text is the preference key; a missing key reads as false.
     */
    public static boolean getBoolean(final int id) {

        final String settingName = getStringFromResource(id);

        return AppPreferences.getPreferences().getBoolean(settingName, false);

    }

    /**
     * A missing key reads as 0, which is the same value as FLOAT_FALSE, so an absent setting looks
     * like "off" or id 0.
     */
    public static float getFloat(final int id) {

        final String settingName = getStringFromResource(id);

        return AppPreferences.getPreferences().getFloat(settingName, FLOAT_FALSE);

    }

    @SuppressWarnings("SameParameterValue")
    public static String getString(final int settingsConstantId) {

        final String settingName = getStringFromResource(settingsConstantId);

        // A missing key reads as the empty string, never null.
        return AppPreferences.getPreferences().getString(settingName, "");

    }

    /**
     * This throws Resources.NotFoundException if the id is not a string resource, and needs the
     * application context to be ready.
     */
    public static String getStringFromResource(final int resourceId) {

        return BaseApplication.getAppContext().getString(resourceId);

    }
}
