/*
 * Lists all stores in a tabbed pager and shows how far each is from the user's last known
 * location. onCreate reads the mode flag from the intent, sets the title and starts the store
 * request. On success the list is kept, distances are computed, and the pager and tabs are built.
 * Location updates from LocationActivity recompute the distances and reattach the adapter so the
 * pages show them. The screen closes when a result for request code 1 comes back as RESULT_OK.
 */
package com.obvador.app.platform.view.store;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.StoreApi;
import com.obvador.app.platform.util.DistanceFormatter;
import com.obvador.app.platform.view.base.LocationActivity;

import java.util.List;

import rx.Subscription;

public class FindStoreActivity extends LocationActivity {

    /**
     * Static, so the value last read by any instance is shared across the package until it is
     * overwritten; set in readIntentExtras. True selects the find-store title, false the
     * select-a-store title.
     */
    protected static boolean findStoreMode;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private StoreTabsAdapter pagerAdapter;
    private List<Store> stores;

    private ProgressBar progressBar;

    public static Intent createIntent(final Context context, final boolean setFavouriteStore) {
        Intent intent = new Intent(context, FindStoreActivity.class);
        // This key must match the one read in readIntentExtras.
        intent.putExtra("findStoreOrSetFav", setFavouriteStore);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_store);

        findViews();
        hideTabs();
        readIntentExtras();
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.activity_find_store_progress_bar);
        tabLayout = (TabLayout) findViewById(R.id.activity_find_store_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.activity_find_store_view_pager);
    }

    /**
     * The tabs stay hidden until the stores have loaded and the pager is set up.
     */
    private void hideTabs() {
        tabLayout.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        // getExtras is used directly, so the starting intent is expected to carry this extra, as
        // one from createIntent does.
        findStoreMode = getIntent().getExtras().getBoolean("findStoreOrSetFav");
        setupTitleAndTabs();
        loadStores();
    }

    private void setupTitleAndTabs() {
        String title;
        if (findStoreMode) {
            title = getString(R.string.title_activity_find_store);
        } else {
            title = getString(R.string.title_activity_select_a_store);
        }

        showMessage(title);
        setActionBarElevation(0);
    }

    private void loadStores() {
        progressBar.setVisibility(View.VISIBLE);

        Subscription subscription = StoreApi.StoreApiHelper.fetchStores()
                .doAfterTerminate(() -> hideProgressBar())
                .subscribe(new ErrorSubscriber<List<Store>>(this) {
                    @Override
                    public void onNext(final List<Store> stores) {
                        super.onNext(stores);

                        handleStores(stores);
                    }

                    public void handleStores(final List<Store> stores) {
                        FindStoreActivity.this.stores = stores;
                        // Distances are computed before the pager is built, so the first pages
                        // already show them when a location is known.
                        updateDistances();
                        setupPager();
                    }
                });

        subscriptions.add(subscription);
    }

    void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLocationChanged(final Location location) {
        super.onLocationChanged(location);

        updateDistances();
    }

    /**
     * lastLocation is inherited from LocationActivity. With no location, every distance is cleared
     * to null; with one, each store's distance to it, in metres from Location.distanceTo, is
     * turned into text by DistanceFormatter. Does nothing before the stores have loaded.
     */
    public void updateDistances() {
        if (stores != null) {
            if (lastLocation == null) {
                for (Store store : stores) {
                    store.distance = null;
                }
            } else {
                for (Store store : stores) {
                    Location storeLocation = new Location("");
                    storeLocation.setLatitude(Double.parseDouble(store.latitude));
                    storeLocation.setLongitude(Double.parseDouble(store.longitude));

                    store.distance = DistanceFormatter.format(storeLocation.distanceTo(lastLocation));
                }

                if (pagerAdapter != null) {
                    pagerAdapter.setLocation(lastLocation);
                    // Setting the adapter again makes the pager rebuild its pages with the new
                    // location and distances.
                    viewPager.setAdapter(pagerAdapter);
                }
            }
        }
    }

    private void setupPager() {
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager);

        pagerAdapter = new StoreTabsAdapter(this, getSupportFragmentManager(), stores,
                lastLocation);

        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(pagerAdapter);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Finishes with custom transitions once a launched screen reports RESULT_OK for request
        // code 1.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            overridePendingTransition(R.anim.anim_out_in, R.anim.anim_in_out);
            finish();
        }
    }
}
