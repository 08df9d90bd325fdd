/*
 * Opens a lookbook for the numeric id in the link's last path segment, with the title query
 * parameter or an empty string.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.lookbook.LookbookActivity;

/**
 * Handles the lookbook deep linking
 */
public class LookbookDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        int lookbookId;

        try
        {
            // There is no null guard here, but a missing segment still returns:
            // Integer.parseInt(null) throws NumberFormatException.
            lookbookId = Integer.parseInt(uri.getLastPathSegment());
        }
        catch (NumberFormatException exception)
        {
            return;
        }

        String title = uri.getQueryParameter("title");

        context.startActivity(LookbookActivity.createIntent(context, lookbookId,
                title == null ? "" : title));
    }
}
