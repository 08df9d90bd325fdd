/*
 * Opens the address book screen for any link it receives, ignoring the link's path, query and user
 * data.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.view.addressBook.AddressBookActivity;

public class AddressBookDeepLinkHandler implements DeepLinkHandler
{
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        context.startActivity(AddressBookActivity.createIntent(context));
    }
}
