/*
 * Builds text labels for a product's sizes and shows them in a picker dialog, and answers simple
 * questions about size lists. The show methods chain from fewest to most arguments: a default
 * button title, then the remote price flag, then label building and display of a
 * PickerDialogFragment on the activity's fragment manager. Labels are either bare size names or a
 * name plus the price chosen by formatPriceLabel; the remaining methods join names with commas and
 * detect a single one-size entry.
 */
package com.obvador.app.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Prices;
import com.obvador.app.platform.model.ProductSize;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.common.PickerDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SizeSelectorHelper {

    public static void showSizeSelector(final Context context, List<ProductSize> sizes,
                                        PickerDialogFragment.SelectionListener listener) {
        // The default pick button text is the add-to-bag string.
        String title = context.getString(R.string.action_add_to_bag);
        showSizeSelectorWithTitle(context, sizes, title, listener);
    }

    public static void showSizeSelectorWithTitle(final Context context, List<ProductSize> sizes,
                                                 String pickBtnTitle, PickerDialogFragment.SelectionListener listener) {
        // The remote setting decides whether each label carries a price.
        final boolean showPricesEnabled = AppCloudSettings.getBoolean(R.string.isPriceInSizeSelectorEnabled);

        showSizeSelectorWithPrices(context, sizes, pickBtnTitle, showPricesEnabled, listener);
    }

    public static void showSizeSelectorWithPrices(final Context context, List<ProductSize> sizes, String pickBtnTitle,
                                                  boolean showPricesEnabled, PickerDialogFragment.SelectionListener listener) {
        // The cast holds because both label builders create an ArrayList.
        ArrayList<String> labels = (ArrayList<String>) getSizeLabels(sizes, showPricesEnabled);
        PickerDialogFragment pickerDialogFragment =
                new PickerDialogFragment(
                        labels,
                        0,
                        context.getString(R.string.title_select_size),
                        pickBtnTitle,
                        listener
                );

        // Context must be a BaseActivity; the dialog is tagged with the fragment's simple class
        // name.
        pickerDialogFragment.show(((BaseActivity) context).getSupportFragmentManager(), PickerDialogFragment.class.getSimpleName());
    }

    public static List<String> getSizeLabels(List<ProductSize> sizes, boolean showPriceEnabled) {
        // Either way the labels keep the order of sizes, one per entry.
        return showPriceEnabled ? getSizeNamesWithPrices(sizes) : getSizeNames(sizes);
    }

    private static List<String> getSizeNames(List<ProductSize> sizes) {
        final List<String> sizeNames = new ArrayList<>();
        for (final ProductSize size : sizes) {
            sizeNames.add(size.size);
        }

        return sizeNames;
    }

    private static List<String> getSizeNamesWithPrices(final List<ProductSize> sizes) {
        final List<String> namesWithPrices = new ArrayList<>();

        for (final ProductSize size : sizes) {
            // E.g. size "M" with only a normal price "20" gives "M - 20".
            final String pricedSizeName = size.size + " - " + formatPriceLabel(size);
            namesWithPrices.add(pricedSizeName);
        }

        return namesWithPrices;
    }

    private static String formatPriceLabel(final ProductSize size) {
        String price = "";

        final Prices prices = new Prices(size);
        final String normalPrice = prices.getNormalPrice();
        final String specialPrice = prices.getSpecialPrice();
        final String clearancePrice = prices.getClearancePrice();

        // A clearance price is shown alone; otherwise a special price follows the normal one, e.g.
        // "30 20"; with neither, the normal price is used.
        if (!TextUtils.isEmpty(clearancePrice)) {
            price = clearancePrice;
        } else if (!TextUtils.isEmpty(specialPrice)) {
            price = normalPrice + " " + specialPrice;
        } else {
            price = normalPrice;
        }

        return price;
    }
    public static String joinSizeNames(final List<ProductSize> sizes) {
        final StringBuilder sb = new StringBuilder();
        String separator = "";

        // The separator starts empty so no comma leads: S, M, L gives "S, M, L", and an empty list
        // gives an empty string.
        for (final ProductSize size : sizes) {
            sb.append(separator)
                    .append(size.size);
            separator = ", ";
        }
        return sb.toString();
    }
    public static boolean isOneSizeOrEmpty(final List<ProductSize> sizes) {
        // The empty check runs first and covers null, so isOneSize never receives null from here.
        return isEmptyList(sizes) || isOneSize(sizes);
    }

    private static boolean isEmptyList(final List<ProductSize> sizes) {
        return sizes == null || sizes.isEmpty();
    }

    /**
     * True only for exactly one entry whose name is null, empty or "one size" ignoring case, such
     * as "One Size"; sizes must not be null.
     */
    public static boolean isOneSize(final List<ProductSize> sizes) {
        boolean isOneSize = false;
        if (sizes.size() == 1) {
            String size = sizes.get(0).size;
            if (TextUtils.isEmpty(size) || size.toLowerCase().equals("one size")) {
                isOneSize = true;
            }
        }
        return isOneSize;
    }
}
