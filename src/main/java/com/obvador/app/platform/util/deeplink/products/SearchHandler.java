/*
 * Opens a product search list, using the deep link's last path segment as the keyword and passing
 * it as both keyword arguments of the search intent.
 */
package com.obvador.app.platform.util.deeplink.products;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

public class SearchHandler implements DeepLinkHandler {
    @Override
    public void handle(Context context, Uri uri, Object params) {
        // This is null when the URI has no path segment and is passed on unchanged.
        String keyword = uri.getLastPathSegment();

        context.startActivity(ProductListActivity.createSearchIntent(context,
                2,
                keyword, keyword));
    }
}
