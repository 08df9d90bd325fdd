/*
 * Application base that builds build-specific config and shared services once per process and
 * exposes them through static getters. Android calls attachBaseContext before onCreate, so the
 * config is loaded first. onCreate then stores the context, applies country selection, and starts
 * crash reporting, fonts, image loading and the Realm database. It then builds the replaceable
 * providers and the navigator. Subclasses supply the config and may override any create hook.
 * Every static getter returns null until its init step has run, so code reading them earlier gets
 * null.
 */
package com.obvador.app.platform;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.obvador.app.platform.model.AppConfig;
import com.obvador.app.platform.navigation.ActivityNavigator;
import com.obvador.app.platform.navigation.Navigator;
import com.obvador.app.platform.tracking.DefaultTrackerFactory;
import com.obvador.app.platform.tracking.TrackerFactory;
import com.obvador.app.platform.util.CountrySelector;
import com.obvador.app.platform.util.image.ImageLoaderRegistry;
import com.obvador.app.platform.view.DefaultViewFactory;
import com.obvador.app.platform.view.ViewFactory;
import com.obvador.app.platform.view.contentBlocks.adapter.AdapterFactory;
import com.obvador.app.platform.view.contentBlocks.adapter.DefaultAdapterFactory;
import com.obvador.app.platform.view.store.DefaultStoreListPresenterFactory;
import com.obvador.app.platform.view.store.StoreListAdapterFactory;
import com.obvador.app.platform.view.wishlist.DefaultItemViewFactory;
import com.obvador.app.platform.view.wishlist.ItemViewFactory;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public abstract class BaseApplication extends Application {
    /**
     * Application config per build.
     */
    private static AppConfig appConfig;

    /**
     * Navigation service.
     */
    private static Navigator service;

    /**
     * Tracker factory.
     */
    private static TrackerFactory trackerFactory;

    /**
     * Store provider.
     */
    private static StoreListAdapterFactory storeProvider;

    /**
     * Content block provider.
     */
    private static AdapterFactory contentBlockProvider;

    /**
     * View provider.
     */
    private static ViewFactory viewProvider;

    /**
     * Wishlist provider.
     */
    private static ItemViewFactory wishlistProvider;

    /**
     * Set in onCreate; trackers read it through getAppContext, so it must be assigned before any
     * tracker is created.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before every other step, because later setup and tracker constructors read it
        // through getAppContext.
        appContext = getApplicationContext();
        // Relies on getAppConfig already being non-null, which holds only because
        // attachBaseContext ran loadConfig before onCreate.
        setupCountrySelection();
        initFabric();
        initFonts();
        initImageLoader();
        initRealm();
        initProviders();
        initService();
    }

    /**
     * Returns early when the config disables country selection. Otherwise, if a country is already
     * stored, it writes that same country back through CountrySelector.
     */
    private void setupCountrySelection() {
        if (!getAppConfig().isCountrySelectionEnabled()) {
            return;
        }
        final CountrySelector countrySelector = new CountrySelector(this);
        // Store the current country again if one is set
        if (countrySelector.isCountrySet()) {
            countrySelector.setCountry(countrySelector.getCountry());
        }
    }

    /**
     * Called from attachBaseContext rather than onCreate so that the config exists before anything
     * in onCreate asks for it.
     */
    private void loadConfig() {
        appConfig = createAppConfig();
    }

    private void initService() {
        service = createService();
    }

    /**
     * Each factory comes from an overridable create hook and is kept in a static field.
     * TrackerRegistry reads trackerFactory, so tracking must not be set up before this runs.
     */
    private void initProviders() {
        trackerFactory = createTrackerFactory();
        storeProvider = createStoreProvider();
        contentBlockProvider = createContentBlockProvider();
        viewProvider = createViewProvider();
        wishlistProvider = createWishlistProvider();
    }

    /**
     * Base {@link Navigator}.
     * Override me, for providing different service.
     *
     * @return New {@link ActivityNavigator} instance by default.
     */
    protected Navigator createService() {
        return new ActivityNavigator();
    }

    protected TrackerFactory createTrackerFactory() {
        return new DefaultTrackerFactory();
    }

    protected StoreListAdapterFactory createStoreProvider() {
        return new DefaultStoreListPresenterFactory();
    }

    protected AdapterFactory createContentBlockProvider() {
        return new DefaultAdapterFactory();
    }

    protected ViewFactory createViewProvider() {
        return new DefaultViewFactory();
    }

    protected ItemViewFactory createWishlistProvider() {
        return new DefaultItemViewFactory();
    }

    /**
     * Override me to provide build specific config.
     *
     * @return Instance of config.
     */
    protected abstract AppConfig createAppConfig();

    /**
     * Null if called before attachBaseContext has run loadConfig.
     */
    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static Navigator getService() {
        return service;
    }

    public static TrackerFactory getTrackerFactory() {
        return trackerFactory;
    }

    public static StoreListAdapterFactory getStoreProvider() {
        return storeProvider;
    }

    public static AdapterFactory getContentBlockProvider() {
        return contentBlockProvider;
    }

    public static ViewFactory getViewProvider() {
        return viewProvider;
    }

    public static ItemViewFactory getWishlistProvider() {
        return wishlistProvider;
    }

    private void initFabric() {
        // Crashlytics is set up with a default core built with no custom options.
        final CrashlyticsCore config = new CrashlyticsCore.Builder().build();

        Fabric.with(this, new Crashlytics.Builder()
                .core(config)
                .build());
    }

    private void initFonts() {
        // Sets the app-wide default font from a string resource, and the view attribute used to
        // choose a font per view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_regular))
                .setFontAttrId(uk.co.chrisjenx.calligraphy.R.attr.fontPath)
                .build()
        );
    }

    private void initImageLoader() {
        ImageLoaderRegistry.init(this, ImageLoaderRegistry.ImageLibrary.LIB_PICASSO);
    }

    private void initRealm() {
        // Realm.init must run before a RealmConfiguration is built or set as the default.
        Realm.init(this);

        // When the schema changes, the local database is deleted rather than migrated, so stored
        // data is lost on such upgrades.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so getAppConfig is available to every onCreate step.
        loadConfig();
    }
}
