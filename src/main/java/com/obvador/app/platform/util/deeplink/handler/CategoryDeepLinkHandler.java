package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.category.CategoryListActivity;

/**
 * Deep link handler for category, expects category id and optional title ?title=casual
 */
public class CategoryDeepLinkHandler implements DeepLinkHandler
{
    /** {@inheritDoc} */
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        int categoryId = Integer.parseInt(uri.getLastPathSegment().trim());

        String title = uri.getQueryParameter("title");

        context.startActivity(CategoryListActivity.createIntent(context, categoryId,
                title == null ? "" : title));
    }
}
