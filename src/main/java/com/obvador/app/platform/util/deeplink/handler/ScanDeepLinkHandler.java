/*
 * Opens the scan screen for any link it receives, without reading the path, query or user data.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.scan.ScanActivity;

/**
 * Handles the scan deep linking
 */
public class ScanDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        context.startActivity(ScanActivity.createIntent(context));
    }
}
