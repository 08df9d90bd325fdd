/*
 * Opens a category list for the numeric id in the link's last path segment, passing the title
 * query parameter or an empty string.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.util.StringUtils;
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
        int categoryId;

        try
        {
            // A missing segment becomes "", which fails to parse like any non-numeric id, so a
            // bare "category" link starts nothing; trim lets " 12 " parse as 12.
            categoryId = Integer.parseInt(StringUtils.emptyIfNull(uri.getLastPathSegment()).trim());
        }
        catch (NumberFormatException exception)
        {
            return;
        }

        String title = uri.getQueryParameter("title");

        context.startActivity(CategoryListActivity.createIntent(context, categoryId,
                title == null ? "" : title));
    }
}
