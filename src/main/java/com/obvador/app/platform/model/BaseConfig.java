/*
 * Holds the default settings for one app behind the AppConfig interface, and is abstract, so a
 * concrete per-app subclass extends it and can override any value. Most settings are private
 * static final constants, each returned as is by a matching getter. A small group of static fields
 * holds country, currency, price format, size guide page, preview and brand state; setters change
 * these at run time. Because those fields are static, a change made through any instance is seen
 * by every other instance and by later readers. The price-format getters read the currency sign
 * and number patterns back through BaseApplication.getAppConfig(), so overrides in the app-wide
 * config take part in the combined result.
 */
package com.obvador.app.platform.model;

import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.obvador.app.platform.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/*
    Model for all the configurations of one app. Exclusive to certain app.
 */
public abstract class BaseConfig implements AppConfig {
    /**
     * Protected, unlike the other constants, so subclasses can read the endpoint and API version
     * directly.
     */
    protected static final String API_ENDPOINT = "https://api.store.example/api/";
    protected static final String API_VERSION_CODE = "1.0";
    private static final String API_FILTER = "filter";
    private static final String GCM_SENDER = "";
    private static final boolean UAIRSHIP_ISPRODUCTION = false;
    private static final String UAIRSHIP_PROD_APP_KEY = "";
    private static final String UAIRSHIP_PROD_APP_SECRET = "";
    private static final String UAIRSHIP_DEV_APP_KEY = "";
    private static final String UAIRSHIP_DEV_APP_SECRET = "";
    private static final boolean USE_UAIRSHIP_TAGGING = false; // Cannot be modified
    private static final boolean needsExtraHeaders = false;
    private static final int REWARD_CLIENT_ID = 0;
    private static final String REWARD_CLIENT_NAME = "";
    private static final String REWARD_CLIENT_KEY = "";
    private static final String voucherOnlineLink = "";
    private static final boolean IS_CHECKOUT_COMPLETE_BY_URL_MATCH = false;
    private static final boolean SHOULD_GET_ORDER_KEY_FROM_URL = false;
    private static final String CHECKOUT_ORDER_KEY_URL = ""; // add if SHOULD_GET_ORDER_KEY_FROM_URL_IS_TRUE
    private static final String PRIVACY_POLICY_LINK = "https://store.example/";
    private static final float mapsMarkerColor = 0.0f;
    /**
     * Returned as is by getAspectRatioImageView, together with the scale type on the
     * scaleTypeAspectRatioImageView field below.
     */
    private static final float aspectRatioImageView = 1f;
    private static final int FORGOT_PASSWORD_ID = 2756;

    private static final boolean SHOW_FILTER_CATEGORY = true;
    private static final boolean SHOW_FILTER_SIZE = true;
    private static final boolean SHOW_FILTER_COLOR = true;
    private static final boolean SHOW_FILTER_STYLE = true;
    private static final boolean SHOW_FILTER_BRAND = true;

    private static final boolean EMPLOYEE_REGISTER = false;
    private static final boolean MULTICOUNTRY_ADDRESS = false;
    private static final boolean SHOULD_RETURN_TO_MAIN_ACTIVITY_ON_CONTINUE_SHOPPING = false;
    private static final boolean useGoogleTracking = true;
    private static final boolean useAdobeTracking = false;
    private static final boolean isStrikeThroughEnabled = false;
    private static final boolean SHOW_SEARCH_BAR_IN_FIND_STORE = false;
    private static final Boolean ShowCategoryImages = true;
    private static final Boolean isCheckoutUrlBased = true;
    private static final String REGISTRY_DATE_FORMAT_TO_DISPLAY = "MMM dd yyyy";
    private static final String REGISTRY_DATE_FORMAT_TO_SEND = "yyyy-MM-dd";
    private static final boolean runJavascriptOnProgressChanged = true;

    /**
     * Fixed product-list paging and layout values, each returned unchanged by its getter.
     */
    private static final int PLP_PRODUCTS_PRELOAD_THRESHOLD = 10;
    private static final int PLP_PRODUCTS_PER_ROW = 2;
    private static final int PLP_TITLE_LINES = 3;
    /**
     * Never assigned or read in this class, so it keeps the int default of zero here.
     */
    private static int APP_ID;
    /**
     * Not final and not initialised, so getProductSizeGuidePageId returns 0 until
     * setProductSizeGuidePageId is called.
     */
    private static int productSizeGuidePageId;
    /**
     * Has no setter here, so it stays false unless a subclass overrides isCountrySelectionEnabled.
     */
    private static boolean isCountrySelectionEnabled = false;

    /**
     * Country and currency fields are mutable statics: setCountryName, setCountryIsoCode,
     * setCurrencySign and setCurrencyCode replace them for every reader, for example when the user
     * switches country.
     */
    private static String countryName = "United Kingdom";
    private static String countryIsoCode = "GB";
    private static String currencySign = "£";
    private static String currencyCode = "GBP";
    /**
     * Format patterns for String.format: "%.0f" prints no decimals, so 19.4 becomes "19", while
     * "%.2f" prints two, so 19.5 becomes "19.50". Only the PLP pattern has a setter.
     */
    private static String filterPriceFormat = "%.0f";
    private static String productPriceFormat = "%.2f";
    private static String productPriceFormatPLP = "%.2f";
    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass holding 1, 2 and 3, in
     * that order.
     */
    private static final ArrayList<Integer> FIND_STORE_FRAGMENTS_TYPE_LIST = new ArrayList<Integer>() {{
        add(1);
        add(2);
        add(3);
    }};

    /**
     * These two formats, not the upper-case pair below, are what getVoucherBarcodeFormat and
     * getScanBarcodeFormat return.
     */
    private static final BarcodeFormat voucherBarcodeFormat = BarcodeFormat.CODE_128;
    private static final BarcodeFormat scanBarcodeFormat = BarcodeFormat.UPC_A; // (or EAN)
    private static boolean isBrandEnabled = false;
    private static boolean isPreviewMode = false;
    /**
     * Null until setPreviewDateValue is called, so callers of getPreviewDateValue must handle
     * null.
     */
    private static String previewDateValue = null;
    private static final BarcodeFormat VOUCHER_BARCODE_FORMAT = BarcodeFormat.CODE_128;
    private static final BarcodeFormat SCAN_BARCODE_FORMAT = BarcodeFormat.UPC_A;
    private static final ImageView.ScaleType scaleTypeAspectRatioImageView = ImageView.ScaleType.FIT_CENTER;
    private static final int LIMIT_SEARCH_HISTORY = -1;

    /**
     * Returns a new empty list on every call, so a subclass must override it to offer any
     * countries.
     */
    @Override
    public List<CountrySelectionItem> getCountries() {
        return new ArrayList<>();
    }

    /**
     * Joins the current currency sign with the filter pattern into one format string, e.g. "£" +
     * "%.0f" gives "£%.0f", which formats 120.0 as "£120".
     */
    @Override
    public String getFilterPriceStringFormat() {
        return BaseApplication.getAppConfig().getCurrencySign() + BaseApplication.getAppConfig().getFilterPriceFormat();
    }

    /**
     * Same joining with the product pattern: "£" + "%.2f" gives "£%.2f", and formatting 12.5 with
     * it yields "£12.50".
     */
    @Override
    public String getProductPriceStringFormat() {
        return BaseApplication.getAppConfig().getCurrencySign() + BaseApplication.getAppConfig().getProductPriceFormat();
    }

    /**
     * Uses the PLP pattern, which setProductPriceFormatPLP can change apart from the product-page
     * pattern.
     */
    @Override
    public String getProductPriceStringFormatPLP() {
        return BaseApplication.getAppConfig().getCurrencySign() + BaseApplication.getAppConfig().getProductPriceFormatPLP();
    }

    /**
     * Puts the minus sign before the currency sign: "-£%.2f" formats 3.0 as "-£3.00". A negative
     * argument would add a second sign, so pass the positive amount.
     */
    @Override
    public String getProductPriceNegativeStringFormat() {
        return "-" + BaseApplication.getAppConfig().getCurrencySign() + BaseApplication.getAppConfig().getProductPriceFormat();
    }

    @Override
    public String getApiVersionCode() {
        return API_VERSION_CODE;
    }

    @Override
    public String getApiFilter() {
        return API_FILTER;
    }

    @Override
    public boolean shouldGetOrderKeyFromUrl() {
        return SHOULD_GET_ORDER_KEY_FROM_URL;
    }

    @Override
    public String getCheckoutOrderKeyUrl() {
        return CHECKOUT_ORDER_KEY_URL;
    }

    @Override
    public boolean isCheckoutCompleteByUrlMatch() {
        return IS_CHECKOUT_COMPLETE_BY_URL_MATCH;
    }

    @Override
    public boolean shouldReturnToMainActivityOnContinueShopping() {
        return SHOULD_RETURN_TO_MAIN_ACTIVITY_ON_CONTINUE_SHOPPING;
    }

    @Override
    public int getPlpTitleLines() {
        return PLP_TITLE_LINES;
    }

    @Override
    public boolean shouldUseGoogleTracking() {
        return useGoogleTracking;
    }

    @Override
    public boolean shouldUseAdobeTracking() {
        return useAdobeTracking;
    }

    @Override
    public boolean isStrikeThroughEnabled() {
        return isStrikeThroughEnabled;
    }

    /**
     * This and the filter and search-bar flags return the Boolean wrapper, so callers that unbox
     * get the constant shown, never null.
     */
    @Override
    public Boolean getShowCategoryImages() {
        return ShowCategoryImages;
    }

    @Override
    public Boolean getIsCheckoutUrlBased() {
        return isCheckoutUrlBased;
    }

    @Override
    public String getGcmSender() {
        return GCM_SENDER;
    }

    @Override
    public boolean isUairshipIsproduction() {
        return UAIRSHIP_ISPRODUCTION;
    }

    @Override
    public String getUairshipProdAppKey() {
        return UAIRSHIP_PROD_APP_KEY;
    }

    @Override
    public String getUairshipProdAppSecret() {
        return UAIRSHIP_PROD_APP_SECRET;
    }

    @Override
    public String getUairshipDevAppKey() {
        return UAIRSHIP_DEV_APP_KEY;
    }

    @Override
    public String getUairshipDevAppSecret() {
        return UAIRSHIP_DEV_APP_SECRET;
    }

    @Override
    public boolean isUseUairshipTagging() {
        return USE_UAIRSHIP_TAGGING;
    }

    @Override
    public boolean isNeedsExtraHeaders() {
        return needsExtraHeaders;
    }

    @Override
    public int getProductSizeGuidePageId() {
        return productSizeGuidePageId;
    }

    @Override
    public int getPlpProductsPreloadThreshold() {
        return PLP_PRODUCTS_PRELOAD_THRESHOLD;
    }

    @Override
    public int getPlpProductsPerRow() {
        return PLP_PRODUCTS_PER_ROW;
    }

    @Override
    public boolean isCountrySelectionEnabled() {
        return isCountrySelectionEnabled;
    }

    @Override
    public boolean isMulticountryAddress() {
        return MULTICOUNTRY_ADDRESS;
    }

    @Override
    public boolean isEmployeeRegister() {
        return EMPLOYEE_REGISTER;
    }

    @Override
    public String getCountryName() {
        return countryName;
    }

    @Override
    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    @Override
    public String getCurrencySign() {
        return currencySign;
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public int getForgotPasswordId() {
        return FORGOT_PASSWORD_ID;
    }

    @Override
    public String getPrivacyPolicyLink() {
        return PRIVACY_POLICY_LINK;
    }

    @Override
    public int getRewardClientId() {
        return REWARD_CLIENT_ID;
    }

    @Override
    public String getRewardClientName() {
        return REWARD_CLIENT_NAME;
    }

    @Override
    public String getRewardClientKey() {
        return REWARD_CLIENT_KEY;
    }

    @Override
    public BarcodeFormat getVoucherBarcodeFormat() {
        return voucherBarcodeFormat;
    }

    @Override
    public BarcodeFormat getScanBarcodeFormat() {
        return scanBarcodeFormat;
    }

    /**
     * The primitive constant is autoboxed to Boolean on return.
     */
    @Override
    public Boolean isShowSearchBarInFindStore() {
        return SHOW_SEARCH_BAR_IN_FIND_STORE;
    }

    @Override
    public Boolean isShowFilterCategory() {
        return SHOW_FILTER_CATEGORY;
    }

    @Override
    public Boolean isShowFilterSize() {
        return SHOW_FILTER_SIZE;
    }

    @Override
    public Boolean isShowFilterColor() {
        return SHOW_FILTER_COLOR;
    }

    @Override
    public Boolean isShowFilterStyle() {
        return SHOW_FILTER_STYLE;
    }

    @Override
    public Boolean isShowFilterBrand() {
        return SHOW_FILTER_BRAND;
    }

    @Override
    public float getAspectRatioImageView() {
        return aspectRatioImageView;
    }

    @Override
    public ImageView.ScaleType getScaleTypeAspectRatioImageView() {
        return scaleTypeAspectRatioImageView;
    }

    /**
     * Returns a literal rather than a field, so only an override in a subclass can turn on a
     * custom marker.
     */
    @Override
    public boolean isCustomMapMarker() {
        return false;
    }

    @Override
    public float getMapsMarkerColor() {
        return mapsMarkerColor;
    }

    @Override
    public int getLimitSearchHistory() {
        return LIMIT_SEARCH_HISTORY;
    }

    @Override
    public boolean isBrandEnabled() {
        return isBrandEnabled;
    }

    @Override
    public boolean isPreviewMode() {
        return isPreviewMode;
    }

    @Override
    public String getPreviewDateValue() {
        return previewDateValue;
    }

    @Override
    public String getRegistryDateFormatToDisplay() {
        return REGISTRY_DATE_FORMAT_TO_DISPLAY;
    }

    @Override
    public String getRegistryDateFormatToSend() {
        return REGISTRY_DATE_FORMAT_TO_SEND;
    }

    @Override
    public String getVoucherOnlineLink() {
        return voucherOnlineLink;
    }

    @Override
    public String getFilterPriceFormat() {
        return filterPriceFormat;
    }

    @Override
    public String getProductPriceFormat() {
        return productPriceFormat;
    }

    @Override
    public String getProductPriceFormatPLP() {
        return productPriceFormatPLP;
    }

    /**
     * Returns the shared static list itself, not a copy, so changes made by a caller are seen by
     * every later caller.
     */
    @Override
    public ArrayList<Integer> getFindStoreFragmentsTypeList() {
        return FIND_STORE_FRAGMENTS_TYPE_LIST;
    }

    @Override
    public boolean shouldRunJavascriptOnProgressChanged() {
        return runJavascriptOnProgressChanged;
    }

    /**
     * Each setter writes a static field through the class name, so the new value applies to all
     * BaseConfig instances at once.
     */
    @Override
    public void setCountryName(String countryName) {
        BaseConfig.countryName = countryName;
    }

    @Override
    public void setCountryIsoCode(String countryIsoCode) {
        BaseConfig.countryIsoCode = countryIsoCode;
    }

    @Override
    public void setCurrencySign(String currencySign) {
        BaseConfig.currencySign = currencySign;
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        BaseConfig.currencyCode = currencyCode;
    }

    /**
     * Changes only the PLP pattern, and getProductPriceStringFormatPLP picks it up on its next
     * call.
     */
    @Override
    public void setProductPriceFormatPLP(String productPriceFormatPLP) {
        BaseConfig.productPriceFormatPLP = productPriceFormatPLP;
    }

    /**
     * The only way to give the size guide page id a value other than 0 in this class.
     */
    @Override
    public void setProductSizeGuidePageId(int productSizeGuidePageId) {
        BaseConfig.productSizeGuidePageId = productSizeGuidePageId;
    }

    /**
     * Preview mode and its date are set separately, and the date stays null unless
     * setPreviewDateValue is also called.
     */
    @Override
    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }

    @Override
    public void setPreviewDateValue(String previewDateValue) {
        BaseConfig.previewDateValue = previewDateValue;
    }

    /**
     * Changes what isBrandEnabled reports, starting from false.
     */
    @Override
    public void setBrandEnabled(boolean brandEnabled) {
        isBrandEnabled = brandEnabled;
    }
}
