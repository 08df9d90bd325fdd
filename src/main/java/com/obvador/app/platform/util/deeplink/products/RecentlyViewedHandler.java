/*
 * Opens the recently viewed products screen for any deep link routed here; the URI and params are
 * not read.
 */
package com.obvador.app.platform.util.deeplink.products;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;
import com.obvador.app.platform.view.product.recent.RecentProductsActivity;

public class RecentlyViewedHandler implements DeepLinkHandler {

    @Override
    public void handle(Context context, Uri uri, Object params) {
        Intent recentlyViewedIntent = RecentProductsActivity.newIntent(context);
        context.startActivity(recentlyViewedIntent);
    }
}
