package com.obvador.app.platform.view.store;

import android.location.Location;

import com.obvador.app.platform.model.Store;

import java.util.List;

/**
 * A store finder tab that is given the loaded stores and the user's location (null without a fix).
 */
public interface StoresListener {

    /**
     * This may be called before the tab's view exists, and again each time the pager attaches the
     * tab.
     */
    void onStoresUpdated(List<Store> stores, Location userLocation);
}
