/*
 * Opens store details for "stores/detail/<id>" and the store finder for a bare "stores" link.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.store.FindStoreActivity;
import com.obvador.app.platform.view.store.StoreDetailsActivity;

public class StoresDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        // A path whose first segment is not "detail", such as "stores/list", fails both branches
        // and starts nothing.
        if (!uri.getPathSegments().isEmpty())
        {
            if (uri.getPathSegments().get(0).equals("detail"))
            {
                openStoreDetail(context, uri);
            }
        }
        else
        {
            openStoreFinder(context);
        }
    }

    private void openStoreDetail(Context context, Uri uri)
    {
        int storeId;

        try
        {
            // For "stores/detail/123" the id is 123; "stores/detail" alone yields "detail", which
            // fails to parse and is dropped.
            storeId = Integer.parseInt(uri.getLastPathSegment());
        }
        catch (NumberFormatException exception)
        {
            return;
        }

        context.startActivity(StoreDetailsActivity.createIntent(context, storeId));
    }

    private void openStoreFinder(Context context)
    {
        // Same call as StoreFinderDeepLinkHandler, so both link forms reach the same screen.
        context.startActivity(FindStoreActivity.createIntent(context, true));
    }

}
