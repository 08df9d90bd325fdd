/*
 * Maps each pager position to a tab type from the app config, and maps each type to a fragment
 * class and a title. FragmentPagerAdapter calls getItem only when no fragment exists yet for a
 * position. instantiateItem runs in both cases and passes the current data on, so new and reused
 * fragments alike receive it.
 */
package com.obvador.app.platform.view.store;

import android.content.Context;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;

import java.util.List;

/**
 * The store finder tabs, in the order of AppConfig.getFindStoreFragmentsTypeList(): 1 nearby list,
 * 2 map, 3 all stores. Each tab is given the stores and the last location whenever the pager
 * (re)builds it, so setting the adapter again after setLocation refreshes every tab.
 */
public class StoreTabsAdapter extends FragmentPagerAdapter {

    /**
     * Values as they appear in the config list; getItem and getPageTitle treat any other value as
     * the nearby tab.
     */
    private static final int TYPE_NEARBY = 1;
    private static final int TYPE_MAP = 2;
    private static final int TYPE_ALL_STORES = 3;

    private Context context;
    private List<Integer> tabTypes;
    private List<Store> stores;
    private Location location;

    public StoreTabsAdapter(Context context, FragmentManager fragmentManager, List<Store> stores,
                            Location location) {
        super(fragmentManager);
        this.context = context;
        // Read only here, so the number and order of tabs stay fixed for this adapter's lifetime.
        this.tabTypes = BaseApplication.getAppConfig().getFindStoreFragmentsTypeList();
        this.stores = stores;
        this.location = location;
    }

    public void setLocation(Location location) {
        // Only stores the value, with no notification. It reaches the fragments the next time
        // instantiateItem runs.
        this.location = location;
    }

    @Override
    public Fragment getItem(int position) {
        switch (tabTypes.get(position)) {
            case TYPE_MAP:
                return new MapStoreFragment();
            case TYPE_ALL_STORES:
                return new AllStoresFragment();
            default:
                return new NearbyStoreFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        ((StoresListener) fragment).onStoresUpdated(stores, location);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same fallback as getItem, so an unknown type gets the nearby title to match the
        // nearby fragment.
        switch (tabTypes.get(position)) {
            case TYPE_MAP:
                return context.getString(R.string.title_tab_store_map);
            case TYPE_ALL_STORES:
                return context.getString(R.string.title_tab_all_stores);
            default:
                return context.getString(R.string.title_tab_nearby_stores);
        }
    }
}
