/*
 * Opens the product list for a category built from the deep link: the id comes from the last path
 * segment and the title from the title query parameter.
 */
package com.obvador.app.platform.util.deeplink.products;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

public class CategoryHandler implements DeepLinkHandler {
    @Override
    public void handle(Context context, Uri uri, Object params) {
        Category category = new Category();
        try {
            // A missing or non-numeric segment, such as /category/abc, throws here, so the handler
            // returns without opening anything.
            category.categoryId = Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return;
        }

        String title = uri.getQueryParameter("title");
        // A missing title becomes an empty string.
        category.title = (title != null) ? title : "";

        context.startActivity(ProductListActivity.createCategoryIntent(context,
                1, category));
    }
}
