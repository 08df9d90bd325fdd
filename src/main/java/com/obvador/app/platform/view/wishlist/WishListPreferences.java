package com.obvador.app.platform.view.wishlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvador.app.platform.BaseApplication;

import java.util.HashSet;
import java.util.List;

/**
 * Helper class for storing wishlist info locally
 */
public class WishListPreferences {

    /**
     * Lazily filled in-memory copy of the stored ids; every write goes through this set and is
     * then persisted in full.
     */
    private static HashSet<Integer> cachedIds;
    private static final String TAG = WishListPreferences.class.getSimpleName();

    /**
     * This methods returns the list of ids. The first time it is called, it reads from SharedPreferences and stores it in memory
     *
     * @return the list of ids
     */
    private static HashSet<Integer> getIds() {
        if (cachedIds == null) {
            cachedIds = loadIds();
        }
        return cachedIds;
    }

    /**
     * Loads the ids from SharedPreferences
     *
     * @return the ids
     */
    private static HashSet<Integer> loadIds() {
        Context context = BaseApplication.getAppContext();
        SharedPreferences settings = context.getSharedPreferences("wishlistHelperPreference", Activity.MODE_PRIVATE);
        // Stored entries must be decimal integer strings; anything else makes Integer.valueOf
        // throw while loading.
        HashSet<String> stringSet = (HashSet<String>) settings.getStringSet("wishlistKey", new HashSet<>());
        HashSet<Integer> returnSet = new HashSet<>();
        for (String string : stringSet) {
            returnSet.add(Integer.valueOf(string));
        }
        return returnSet;
    }

    /**
     * Saves the ids to SharedPreferences
     *
     * @param ids the ids to save
     */
    private static void saveIds(HashSet<Integer> ids) {
        HashSet<String> stringSet = new HashSet<>();
        for (Integer id : ids) {
            stringSet.add(String.valueOf(id));
        }
        Context context = BaseApplication.getAppContext();
        SharedPreferences settings = context.getSharedPreferences("wishlistHelperPreference", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("wishlistKey", stringSet);
        // apply writes in the background, so the in-memory cache is what later reads rely on.
        editor.apply();
    }

    /**
     * Add a list of ids to the current list and save
     *
     * @param ids the ids to add
     */
    public static void addIds(List<Integer> ids) {
        getIds().addAll(ids);
        saveIds(getIds());
    }

    /**
     * Determines if a give id is stored
     *
     * @param id the id to be checked
     * @return true if the id was found, false otherwise
     */
    public static boolean contains(int id) {
        return getIds().contains(id);
    }

    /**
     * Adds the id to the list and saves it
     *
     * @param id the id to be added to the list
     */
    public static void addId(int id) {
        getIds().add(id);
        saveIds(getIds());
    }

    /**
     * Removes the given id from the list
     *
     * @param id the id to be removed
     */
    public static void removeId(int id) {
        // Passing an int selects remove(Object) after boxing, so the id is removed by value, not
        // by position.
        getIds().remove(id);
        saveIds(getIds());
    }

    /**
     * Removes all ids from the list
     */
    public static void clear() {
        // Dropping the cache makes the next read reload from storage, which by then holds the
        // empty set written below.
        cachedIds = null;
        saveIds(new HashSet<>());
    }

}
