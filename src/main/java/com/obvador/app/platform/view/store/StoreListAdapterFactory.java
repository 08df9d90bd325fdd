package com.obvador.app.platform.view.store;

import com.obvador.app.platform.model.Store;

import java.util.List;

/**
 * Builds the adapter of the all-stores list; BaseApplication.createStoreProvider can be overridden
 * to supply another one.
 */
public interface StoreListAdapterFactory {

    /**
     * StoreListAdapter's constructor filters and sorts whatever list it is given.
     */
    StoreListAdapter createAdapter(List<Store> stores);
}
