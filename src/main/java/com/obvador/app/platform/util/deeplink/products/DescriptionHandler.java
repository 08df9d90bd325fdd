/*
 * Shows a description through the application service when the extra params value is a String; the
 * URI is ignored, and null or other params do nothing.
 */
package com.obvador.app.platform.util.deeplink.products;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;

public class DescriptionHandler implements DeepLinkHandler {

    @Override
    public void handle(Context context, Uri url, Object params) {
        if (params != null && params instanceof String) {
            BaseApplication.getService().showDescription(context, (String) params);
        }
    }
}
