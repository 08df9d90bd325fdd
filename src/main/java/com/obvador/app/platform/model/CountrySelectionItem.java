package com.obvador.app.platform.model;

import com.obvador.app.platform.BaseApplication;

import java.io.Serializable;

/*
    All the variables set up necessary to change the app context when changing the country.
    Default value is the one that writes app configUtil.
 */

public class CountrySelectionItem implements Serializable {
    /**
     * Each default is read from the active app config when the object is built, so
     * BaseApplication.getAppConfig() must already be available. A config whose getCountries builds
     * these items therefore needs the config registered first.
     */
    public int appID = BaseApplication.getAppConfig().getAppId();
    public String countryName = BaseApplication.getAppConfig().getCountryName();
    public String countryIsoCode = BaseApplication.getAppConfig().getCountryIsoCode();
    public String currencySign = BaseApplication.getAppConfig().getCurrencySign();
    public String currencyCode = BaseApplication.getAppConfig().getCurrencyCode();
    public String productPriceFormatPLP = BaseApplication.getAppConfig().getProductPriceFormatPLP();
    public String gaTrackingId = BaseApplication.getAppConfig().getGaTrackingId();
    public int productSizeGuidePageId = BaseApplication.getAppConfig().getProductSizeGuidePageId();
}
