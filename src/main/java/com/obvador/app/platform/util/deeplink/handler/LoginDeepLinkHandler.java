/*
 * Opens login through the application's shared service object; the link's path, query and user
 * data are not read.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.BaseApplication;

/**
 * Handles login deep linking
 */
public class LoginDeepLinkHandler implements DeepLinkHandler
{

    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        BaseApplication.getService().openLogin(context);
    }
}
