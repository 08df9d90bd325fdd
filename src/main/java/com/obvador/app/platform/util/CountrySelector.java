/*
 * Persists the selected country as a JSON string in the default SharedPreferences and copies its
 * fields into the shared AppConfig. isCountrySet only checks that the key exists, and getCountry
 * parses the stored JSON back. setCountry writes the JSON, updates the config and, when the value
 * differs from the stored one, resets the trackers.
 */
package com.obvador.app.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AppConfig;
import com.obvador.app.platform.model.CountrySelectionItem;
import com.obvador.app.platform.tracking.TrackerRegistry;

/**
 * Keeps the chosen country and applies it to the app config.
 */
public class CountrySelector {
    private static final String KEY_COUNTRY = "selectedCountry";

    private final SharedPreferences preferences;

    public CountrySelector(Context context) {
        // The application context is used so the preferences object does not hold on to an
        // activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean isCountrySet() {
        return preferences.contains(KEY_COUNTRY);
    }

    public CountrySelectionItem getCountry() {
        // With no saved country the string is null, and Gson's fromJson returns null for null
        // input, so callers get null rather than an exception.
        return GsonHolder.getGson().fromJson(preferences.getString(KEY_COUNTRY, null), CountrySelectionItem.class);
    }

    /**
     * Saves the country and pushes its values into the config; a new country also rebuilds the
     * trackers (the GA id is per country).
     */
    public void setCountry(CountrySelectionItem country) {
        String json = GsonHolder.getGson().toJson(country);
        // The comparison runs before the write, which replaces the stored value. A first
        // selection, with nothing stored, counts as changed, while saving an identical country
        // again does not.
        boolean changed = !json.equals(preferences.getString(KEY_COUNTRY, null));
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value when it returns.
        preferences.edit().putString(KEY_COUNTRY, json).apply();

        AppConfig config = BaseApplication.getAppConfig();
        config.setAppId(country.appID);
        config.setCountryName(country.countryName);
        config.setCountryIsoCode(country.countryIsoCode);
        config.setCurrencySign(country.currencySign);
        config.setCurrencyCode(country.currencyCode);
        config.setProductPriceFormatPLP(country.productPriceFormatPLP);
        config.setGaTrackingId(country.gaTrackingId);
        config.setProductSizeGuidePageId(country.productSizeGuidePageId);

        if (changed) {
            TrackerRegistry.reset();
        }
    }
}
