/*
 * Sends a user with stored credentials to the account screen and anyone else to registration.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.account.MyAccountActivity;
import com.obvador.app.platform.view.account.RegisterOrEditAccountActivity;

/**
 * Handles sign up deep linking
 */
public class SignupDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        // Checked when the link is handled, so the same link lands differently before and after
        // sign-in.
        if (AppPreferences.hasCredentials())
        {
            context.startActivity(MyAccountActivity.createIntent(context));
        }
        else
        {
            context.startActivity(RegisterOrEditAccountActivity.createIntent(context));
        }
    }
}
