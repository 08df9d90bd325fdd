/*
 * Keeps the last store list handed in through onStoresUpdated and shows it in a RecyclerView whose
 * adapter comes from the application's store provider. The list and the view can arrive in either
 * order: the update path draws only once the view exists, and onCreateView draws whatever list is
 * already held.
 */
package com.obvador.app.platform.view.store;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;

import java.util.List;

/**
 * Lists every store, with the adapter from BaseApplication.getStoreProvider(); an update arriving
 * before the view exists is shown when the view is created.
 */
public class AllStoresFragment extends Fragment implements StoresListener {

    private RecyclerView recyclerView;
    /**
     * Null until the first update; it is kept after being shown, so a view that is created again
     * is filled from the same list.
     */
    private List<Store> pendingStores;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_find_store_tab_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.all_find_store_tab_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // No list yet leaves the RecyclerView without an adapter until onStoresUpdated arrives.
        if (pendingStores != null) {
            showStores(pendingStores);
        }

        return rootView;
    }

    private void showStores(List<Store> stores) {
        // Each call builds a new adapter and replaces the old one instead of changing it.
        recyclerView.setAdapter(BaseApplication.getStoreProvider().createAdapter(stores));
    }

    @Override
    public void onStoresUpdated(List<Store> stores, Location userLocation) {
        // Stored before the view check so an early update is not lost.
        pendingStores = stores;
        if (recyclerView != null) {
            showStores(stores);
        }
    }
}
