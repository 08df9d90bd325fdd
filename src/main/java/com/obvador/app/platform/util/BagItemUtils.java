package com.obvador.app.platform.util;

import com.obvador.app.platform.model.BagItem;

import java.util.List;

public class BagItemUtils {

    /**
     * The total quantity of the bag items; 0 for null.
     */
    public static int getItemCount(List<BagItem> bagItems) {
        int count = 0;
        if (bagItems != null) {
            for (BagItem item : bagItems) {
                // Counts units, not lines: two items with quantities 2 and 3 give 5.
                count += item.quantity;
            }
        }
        return count;
    }
}
