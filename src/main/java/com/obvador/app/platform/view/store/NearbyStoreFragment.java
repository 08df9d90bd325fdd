/*
 * Lists nearby stores in a RecyclerView and, when the app config allows, shows a bar that opens
 * the zip code search. Stores arrive through onStoresUpdated, which may run before onCreateView.
 * The latest list is therefore kept in pendingStores and shown by setupContent once the views
 * exist. A list is shown only when its first store has a distance. The progress bar follows
 * LoadingObserver events but is shown only while no adapter exists yet.
 */
package com.obvador.app.platform.view.store;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.util.LoadingObserver;

import java.util.List;

public class NearbyStoreFragment extends Fragment implements StoresListener {

    /**
     * Set in onCreateView and read by bindViews and setupZipCodeSearch, so both must run after
     * inflation.
     */
    protected View rootView;

    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private StoreListAdapter adapter;
    /**
     * Latest list from onStoresUpdated, held until the views exist or until a list with distances
     * arrives.
     */
    private List<Store> pendingStores;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = inflater.inflate(R.layout.nearby_find_store_tab_fragment,
                container, false);

        bindViews();
        setupContent();

        return rootView;
    }

    private void bindViews() {
        appBarLayout = (AppBarLayout) rootView
                .findViewById(R.id.nearby_find_store_search_bar_app_bar_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.nearby_find_store_tab_recycler_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.nearby_find_store_tab_progress_bar);
        // Starts hidden; only the loading listener makes it visible.
        progressBar.setVisibility(View.GONE);
    }

    private void setupContent() {
        setupSearchBar();

        // Shows a list that arrived before the view was created.
        if (hasStoresWithDistance()) {
            showStores(pendingStores);
        }

        setupLoadingListener();
    }

    private void setupSearchBar() {
        if (!BaseApplication.getAppConfig().isShowSearchBarInFindStore()) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            setupZipCodeSearch();
        }
    }

    private void setupZipCodeSearch() {
        View searchZipCodeBarContainer = rootView
                .findViewById(R.id.search_zip_code_bar_container);

        searchZipCodeBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SearchByZipCodeActivity
                        .createIntent(getActivity(), FindStoreActivity.findStoreMode);
                // request code 1: zip code search result
                getActivity().startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Only the first store's distance is checked; a null or empty list counts as nothing to show.
     */
    private boolean hasStoresWithDistance() {
        return pendingStores != null && !pendingStores.isEmpty()
                && pendingStores.get(0).distance != null;
    }

    private void showStores(List<Store> stores) {
        progressBar.setVisibility(View.GONE);

        // A new adapter is built on each update; once it is non-null, later loading starts no
        // longer show the progress bar over the list.
        adapter = new StoreListAdapter(getActivity(), stores, false, FindStoreActivity.findStoreMode);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupLoadingListener() {
        LoadingObserver.observe(getContext(), new LoadingObserver.LoadingListener() {
            @Override
            public void onLoadingStarted() {
                // The spinner is shown only when no list is on screen yet.
                if (adapter == null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFinished() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStoresUpdated(List<Store> stores, Location location) {
        pendingStores = stores;
        // recyclerView is null before onCreateView, so in that case, or when the first store lacks
        // a distance, the list is only kept for setupContent.
        if (recyclerView != null && hasStoresWithDistance()) {
            showStores(stores);
        } else {
            pendingStores = stores;
        }
    }
}
