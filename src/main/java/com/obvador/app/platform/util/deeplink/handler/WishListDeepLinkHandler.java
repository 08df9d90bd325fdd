/*
 * Opens the wish list screen for any link it receives; the link's path, query and user data go
 * unread.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.wishlist.WishListActivity;

/**
 * Handles wish list deep linking
 */
public class WishListDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        context.startActivity(WishListActivity.createIntent(context));
    }
}
