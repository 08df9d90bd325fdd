/*
 * Returns a new list of the non-null stores sorted by ascending distance, with stores that have no
 * distance placed after all others; the input list is left as it was.
 */
package com.obvador.app.platform.util;

import com.obvador.app.platform.model.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreSorter {

    public static List<Store> filterAndSortByDistance(final List<Store> stores) {
        final List<Store> result = new ArrayList<>();

        for (final Store store : stores) {
            if (store != null) {
                result.add(store);
            }
        }

        // Collections.sort is stable, so stores with equal distance, or with none, keep their
        // input order; e.g. 5.0, null, 2.0 becomes 2.0, 5.0, null.
        Collections.sort(result, new Comparator<Store>() {
            @Override
            public int compare(Store lhs, Store rhs) {
                return compareStores(lhs, rhs);
            }

            public int compareStores(final Store lhs, final Store rhs) {
                // Stores without a distance go last.
                if (lhs.distance == null || rhs.distance == null) {
                    // A null first distance returns 1 to sort after, a null second returns -1, and
                    // two nulls compare equal.
                    return lhs.distance == null ? (rhs.distance == null ? 0 : 1) : -1;
                }
                return Double.compare(lhs.distance, rhs.distance);
            }
        });
        return result;
    }
}
