/*
 * Opens the modular product detail screen for a product built from the deep link: the id comes
 * from the last path segment and the external id from the external_id query parameter.
 */
package com.obvador.app.platform.util.deeplink.products;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;

public class DetailHandler implements DeepLinkHandler {

    @Override
    public void handle(Context context, Uri uri, Object params) {
        // Without any path segment, no screen opens.
        if (uri.getLastPathSegment() != null) {
            Product product = new Product();
            product.id = parseProductId(uri);
            product.externalID = uri.getQueryParameter("external_id");

            context.startActivity(ModularPDPActivity.createIntent(context, product));
        }
    }

    private int parseProductId(Uri parsedUrl) {
        try {
            return Integer.parseInt(parsedUrl.getLastPathSegment());
        } catch (NumberFormatException e) {
            // A non-numeric segment still opens the screen: /product/abc gives id 0 alongside
            // whatever external_id holds.
            return 0;
        }
    }
}
