package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

/**
 * Handler for deep links.
 */
public interface DeepLinkHandler
{

    /**
     * Handles deep link.
     *
     * @param context the context the deep link is handled in.
     * @param uri     uri to be handled.
     * @param userData optional userData that is being passed to the deeplink, can be null
     */
    void handle (Context context, Uri uri, Object userData);
}
