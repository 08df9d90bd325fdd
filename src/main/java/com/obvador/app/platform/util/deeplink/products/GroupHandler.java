/*
 * Opens a product list for a group of products whose ids come colon-separated in the product_ids
 * query parameter, under the title from the title query parameter.
 */
package com.obvador.app.platform.util.deeplink.products;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.util.StringUtils;
import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupHandler implements DeepLinkHandler {
    @Override
    public void handle(Context context, Uri uri, Object params) {
        Product product = new Product();

        String title = uri.getQueryParameter("title");
        // A missing title becomes an empty string.
        product.title = (title != null) ? title : "";

        // The list is filled completely before the intent is built, so the screen only ever
        // receives a fully parsed id list.
        product.relatedProductIDs = new ArrayList<>();
        // Needs product_ids present and every piece an int, e.g. "12:34" gives [12, 34]; otherwise
        // no screen opens.
        try {
            for (String productId : Arrays.asList(StringUtils.emptyIfNull(uri.getQueryParameter("product_ids")).split("\\:"))) {
                product.relatedProductIDs.add(Integer.parseInt(productId));
            }
        } catch (NumberFormatException e) {
            // One bad piece, as in "12:x", drops the ids already parsed and opens nothing.
            return;
        }

        context.startActivity(ProductListActivity.createProductIntent(context,
                4, product));
    }
}
