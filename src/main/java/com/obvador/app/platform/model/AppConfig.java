/*
 * Sets out the app-wide configuration contract as getters, plus a few setters, covering country
 * and currency, price and date format strings, product list layout, barcode formats, tracking
 * choices, push-service keys, filter visibility, checkout behaviour and the API endpoint. An
 * implementing class decides where each value comes from. The setters show which values can change
 * while the app runs: country name and ISO code, currency, size guide page, app id, tracking id,
 * PLP price format, preview mode and date, and brand enablement.
 */
package com.obvador.app.platform.model;

import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

public interface AppConfig {

    /**
     * Several methods return a boxed Boolean rather than boolean. Unboxing a null result throws
     * NullPointerException, so callers should check before using it in a condition.
     */
    Boolean getIsCheckoutUrlBased();

    void setCountryName(String name);

    String getCountryName();

    void setCurrencySign(String currencySign);

    String getCurrencySign();

    void setCurrencyCode(String currencyCode);

    String getCurrencyCode();

    int getProductSizeGuidePageId();

    void setProductSizeGuidePageId(int productSizeGuidePageId);

    void setAppId(int appID);

    int getAppId();

    String getRewardClientKey();

    String getRewardClientName();

    int getRewardClientId();

    String getGaTrackingId();

    void setGaTrackingId(String gaTrackingId);

    int getPlpProductsPerRow();

    int getPlpTitleLines();

    String getProductPriceFormatPLP();

    void setProductPriceFormatPLP(String productPriceFormatPLP);

    String getProductPriceStringFormatPLP();

    float getAspectRatioImageView();

    /**
     * Given as an Android ImageView scale type, for use together with getAspectRatioImageView.
     */
    ImageView.ScaleType getScaleTypeAspectRatioImageView();

    /**
     * Vouchers and scanning each have their own ZXing barcode format, so the two may differ.
     */
    BarcodeFormat getVoucherBarcodeFormat();

    BarcodeFormat getScanBarcodeFormat();

    String getVoucherOnlineLink();

    Boolean getShowCategoryImages();

    int getForgotPasswordId();

    boolean isPreviewMode();

    void setPreviewMode(boolean previewMode);

    String getPreviewDateValue();

    void setPreviewDateValue(String previewDateValue);

    boolean shouldGetOrderKeyFromUrl();

    boolean shouldUseGoogleTracking();

    boolean shouldUseAdobeTracking();

    String getFilterPriceStringFormat();

    String getProductPriceFormat();

    String getProductPriceStringFormat();

    String getProductPriceNegativeStringFormat();

    String getCountryIsoCode();

    void setCountryIsoCode(String countryIsoCode);

    String getRegistryDateFormatToSend();

    String getRegistryDateFormatToDisplay();

    String getFilterPriceFormat();

    String getCheckoutOrderKeyUrl();

    boolean shouldReturnToMainActivityOnContinueShopping();

    boolean shouldRunJavascriptOnProgressChanged();

    boolean isCheckoutCompleteByUrlMatch();

    /**
     * Returns a plain List, while getFindStoreFragmentsTypeList returns a concrete ArrayList of
     * Integer.
     */
    List<CountrySelectionItem> getCountries();

    boolean isCountrySelectionEnabled();

    boolean isBrandEnabled();

    boolean isStrikeThroughEnabled();

    boolean isUairshipIsproduction();

    boolean isUseUairshipTagging();

    String getUairshipProdAppKey();

    String getUairshipProdAppSecret();

    String getUairshipDevAppKey();

    String getUairshipDevAppSecret();

    String getApiVersionCode();

    String getApiFilter();

    void setBrandEnabled(boolean isBrandEnabled);

    String getPrivacyPolicyLink();

    Boolean isShowSearchBarInFindStore();

    float getMapsMarkerColor();

    boolean isMulticountryAddress();

    boolean isCustomMapMarker();

    boolean isNeedsExtraHeaders();

    String getGcmSender();

    ArrayList<Integer> getFindStoreFragmentsTypeList();

    Boolean isShowFilterStyle();

    Boolean isShowFilterSize();

    Boolean isShowFilterBrand();

    Boolean isShowFilterColor();

    Boolean isShowFilterCategory();

    int getPlpProductsPreloadThreshold();

    int getLimitSearchHistory();

    boolean isEmployeeRegister();

    /**
     * The endpoint is only read here; no setter is declared for it.
     */
    String getApiEndpoint();
}
