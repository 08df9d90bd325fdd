package com.obvador.app.platform.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A new map from each value to its key; for repeated values the last key wins.
     */
    public static <K, V> Map<V, K> invert(Map<K, V> map) {
        // When two keys share a value, the key seen later in the map's iteration order wins.
        Map<V, K> inverted = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            inverted.put(entry.getValue(), entry.getKey());
        }
        return inverted;
    }
}
