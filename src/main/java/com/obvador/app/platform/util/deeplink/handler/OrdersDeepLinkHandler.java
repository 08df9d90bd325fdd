/*
 * Opens the order history screen for any link it receives; the path, query and user data are
 * ignored.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.orderHistory.OrderHistoryActivity;

/**
 * Handles orders deep linking
 */
public class OrdersDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        context.startActivity(OrderHistoryActivity.newIntent(context));
    }
}
