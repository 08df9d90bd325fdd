/*
 * Opens the account screen for any link, whatever its path, query, user data or sign-in state.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.account.MyAccountActivity;

/**
 * Handles myprofile deep linking
 */
public class MyProfileDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        context.startActivity(MyAccountActivity.createIntent(context));
    }
}
