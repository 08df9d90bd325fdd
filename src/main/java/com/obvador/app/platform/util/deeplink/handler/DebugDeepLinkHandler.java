/*
 * Turns on preview mode when the link's last path segment is "preview" in any letter case; other
 * links change nothing.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.BaseApplication;

/**
 * Handler used in order to set preview mode
 */
public final class DebugDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        // The literal comes first, so a link with no path segment compares false instead of
        // throwing; dateValue below may be null when absent.
        if ("preview".equalsIgnoreCase(uri.getLastPathSegment()))
        {
            BaseApplication.getAppConfig().setPreviewMode(true);
            BaseApplication.getAppConfig().setPreviewDateValue(uri.getQueryParameter("dateValue"));
        }
    }
}
