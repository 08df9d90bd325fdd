/*
 * Build configuration that answers the platform's config getters with fixed values. App ID and
 * tracking ID live in static fields, so their setters change the value for every instance at once.
 */
package com.obvador.app.client.config;

import com.obvador.app.platform.model.BaseConfig;

public final class ClientConfig extends BaseConfig {

    /**
     * Static, so setAppId on any instance changes what every ClientConfig returns for the rest of
     * the process.
     */
    private static int appId = 66;

    private static String gaTrackingId = "YOUR_GA_TRACKING_ID";

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public void setAppId(final int appId) {
        this.appId = appId;
    }

    @Override
    public String getApiEndpoint() {
        // Read on each call, so setting the api.endpoint system property at runtime overrides the
        // default URL from then on.
        return System.getProperty("api.endpoint", "https://api.example/");
    }

    @Override
    public String getApiVersionCode() {
        return "8.4";
    }

    @Override
    public String getGaTrackingId() {
        return gaTrackingId;
    }

    @Override
    public void setGaTrackingId(final String id) {
        this.gaTrackingId = id;
    }

    @Override
    public String getGcmSender() {
        return "YOUR_GCM_SENDER_ID";
    }

    @Override
    public boolean isUairshipIsproduction() {
        return true;
    }

    @Override
    public String getUairshipProdAppKey() {
        return "YOUR_UAIRSHIP_PROD_APP_KEY";
    }

    @Override
    public String getUairshipProdAppSecret() {
        return "YOUR_UAIRSHIP_PROD_APP_SECRET";
    }

    /**
     * The dev key and secret are empty strings, not null, so callers get a non-null value either
     * way.
     */
    @Override
    public String getUairshipDevAppKey() {
        return "";
    }

    @Override
    public String getUairshipDevAppSecret() {
        return "";
    }

    @Override
    public Boolean getShowCategoryImages() {
        return false;
    }
}
