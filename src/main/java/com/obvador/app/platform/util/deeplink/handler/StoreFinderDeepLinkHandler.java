/*
 * Opens the store finder with its flag set to true, ignoring the link's path, query and user data.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.store.FindStoreActivity;

/**
 * Handles store finder deep linking
 */
public class StoreFinderDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        context.startActivity(FindStoreActivity.createIntent(context, true));
    }
}
