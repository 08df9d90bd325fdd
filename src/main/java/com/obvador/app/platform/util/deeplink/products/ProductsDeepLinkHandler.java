/*
 * Routes a products deep link to one of six sub-handlers chosen by the URI's first path segment,
 * passing the context, URI and params on unchanged.
 */
package com.obvador.app.platform.util.deeplink.products;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class ProductsDeepLinkHandler implements DeepLinkHandler {

    private Map<String, DeepLinkHandler> handlers;

    @Override
    public void handle(Context context, Uri uri, Object params) {
        // The map is rebuilt on every call, so each link gets new handler instances.
        handlers = new HashMap<>();
        handlers.put("category", new CategoryHandler());
        handlers.put("group", new GroupHandler());
        handlers.put("detail", new DetailHandler());
        handlers.put("search", new SearchHandler());
        handlers.put("recentlyviewed", new RecentlyViewedHandler());
        handlers.put("description", new DescriptionHandler());

        // A URI with no path segments does nothing. Keys match case-sensitively, so "/detail/42"
        // reaches DetailHandler but "/Detail/42" is dropped.
        if (!uri.getPathSegments().isEmpty()) {
            // Unknown routes are ignored
            DeepLinkHandler handler = handlers.get(uri.getPathSegments().get(0));
            if (handler != null) {
                handler.handle(context, uri, params);
            }
        }
    }
}
