package com.obvador.app.platform.util.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.deeplink.handler.DebugDeepLinkHandler;
import com.obvador.app.platform.util.deeplink.handler.DeepLinkHandler;
import com.obvador.app.platform.view.page.PoqWebViewActivity;
import com.obvador.app.platform.view.page.PoqWebViewAuthActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to handle deep link calls.
 */
public class DeepLinkRouter {

    private final Context context;
    /**
     * Handlers for backend links (type 2), kept apart from the app-wide registry used for type 1
     * links.
     */
    protected Map<String, DeepLinkHandler> handlers;

    /**
     * Deep link helper constructor.
     *
     * @param context context for handling deep link.
     */
    public DeepLinkRouter(Context context) {
        this.context = context;
        initHandlers();
    }

    /**
     * Initialize handlers map.
     */
    private void initHandlers() {
        handlers = new HashMap<>();

        // "debug" can only be reached through type 2 routing.
        handlers.put("debug", new DebugDeepLinkHandler());
    }

    /**
     * Opens link using selected type without additional data.
     *
     * @param type type of link to use.
     * @param link link.
     */
    public void openLink(int type, String link) {
        openLinkWithData(type, link, null);
    }

    /**
     * Opens link.
     *
     * @param type     Type of routing to use
     * @param link     deep link Uri.
     * @param userData {@code Object} that is being passed to the DeepLink handler.
     */
    public void openLinkWithData(int type, String link, Object userData) {
        // Null or empty links are ignored. This also keeps normalizeUrl from calling substring on
        // an empty string.
        if (link == null || link.isEmpty()) {
            return;
        }

        link = normalizeUrl(link);
        Uri uri = Uri.parse(link);
        // Links whose scheme is still null after normalizing are dropped.
        if (uri == null || uri.getScheme() == null)
            return;

        String host = uri.getHost();
        DeepLinkHandler deepLinkHandler = null;

        // web link routing
        if (type == 1) {
            // Type 1: http and https links open in a web view, using the authenticated variant
            // when credentials are stored. Other schemes are looked up by host in
            // DeepLinkRegistry.
            if (uri.getScheme().equals("https") || uri.getScheme().equals("http")) {
                Intent intent = AppPreferences.hasCredentials() ? PoqWebViewAuthActivity.createIntent(context, link) : PoqWebViewActivity.createIntent(context, link);

                context.startActivity(intent);
                return;
            }
            else {
                deepLinkHandler = DeepLinkRegistry.getInstance().getHandler(host);
            }
        }

        // backend routing
        if ( type == 2 )
        {
            // Type 2 looks up only this router's own handlers. Any other type finds no handler and
            // only logs the link.
            deepLinkHandler = handlers.get(host);
        }

        Log.i("DeepLinkHelper", "URI: " + uri);

        // When no handler matches, the link is dropped without notice.
        if (deepLinkHandler != null) {

            deepLinkHandler.handle(context, uri, userData);
        }
    }

    /**
     * Normalizes link url by putting missing parts.
     *
     * @param url to be normalized.
     * @return normalized url.
     */
    private String normalizeUrl(String url) {
        Log.i("DeepLinkHelper", "Before: " + url);

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }

        // A colon later in the link (e.g. product_ids=1:2) makes what precedes it parse as a
        // scheme; one that is not a valid scheme name means the link has none yet.
        if (uri.getScheme() == null || !uri.getScheme().matches("[a-zA-Z][a-zA-Z0-9+.-]*")) {
            // A leading slash gets only ":/" so that no extra slash is added. Other links get
            // "://", which makes the first segment the host. For example,
            // "category/12345?title=casual" becomes "://category/12345?title=casual", with host
            // "category".
            if (url.substring(0, 1).equals("/")) {
                url = ":/" + url;
            }
            else {
                url = "://" + url;
            }
        }

        Log.i("DeepLinkHelper", "After: " + url);

        return url;
    }
}
