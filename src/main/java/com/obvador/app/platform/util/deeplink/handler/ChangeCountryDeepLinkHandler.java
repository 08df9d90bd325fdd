/*
 * Opens country selection with the change-country source, regardless of the link's path, query or
 * user data.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.util.CountrySelectionSource;
import com.obvador.app.platform.view.main.CountrySelectionActivity;

/**
 * Handles change country deep linking
 */
public class ChangeCountryDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        context.startActivity(CountrySelectionActivity.newIntent(context, CountrySelectionSource.CHANGE_COUNTRY));
    }
}
