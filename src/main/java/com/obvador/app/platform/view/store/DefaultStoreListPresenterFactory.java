/*
 * Builds a StoreListAdapter for the given store list by passing the list straight to its
 * one-argument constructor.
 */
package com.obvador.app.platform.view.store;

import com.obvador.app.platform.model.Store;

import java.util.List;

public class DefaultStoreListPresenterFactory implements StoreListAdapterFactory {

    @Override
    public StoreListAdapter createAdapter(List<Store> stores) {
        return new StoreListAdapter(stores);
    }
}
