package com.obvador.app.platform.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Each strategy wraps its code in a "javascript:(function() {...})()" string and hands it to
 * runScript.
 */
public class WebViewInjector {

    private static final String LOG_TAG = WebViewInjector.class.getSimpleName();

    /**
     * Inject javascript into a web view.
     *
     * @param code This can be a URL, the name of an asset, or an inline script to evaluate.
     * @param from 0 for inline code, 1 for an asset, 2 for a URL.
     */
    public static void injectJavaScript(final WebView webView, final String code,
            int from) {

        // This strategy determines how javascript injection happens based on where the
        // script is (in a local asset, accessed via a URL or inline in the code).
        // As JS injection differs between Kitkat and prior - that is taken care of in
        // the runScript() method below
        InjectionRunner injector;
        // Only 0, 1 and 2 are supported; any other value throws UnsupportedOperationException.
        switch (from) {

            case 0:
                injector = new InjectionRunner(new InlineScriptStrategy());
                break;

            case 1:
                injector = new InjectionRunner(new AssetScriptStrategy());
                break;

            case 2:
                injector = new InjectionRunner(new UrlScriptStrategy());
                break;

            default:
                throw new UnsupportedOperationException("This javascript origin is not supported. "
                        + "Maybe add another Javascript injection strategy for it?");
        }

        injector.run(webView, code);
    }

    /**
     * Inject css into a web view.
     *
     * @param code This can be a URL, the name of an asset, or an inline style.
     * @param from 0 for inline code, 1 for an asset, 2 for a URL.
     */
    public static void injectCss(final WebView webView, final String code,
            int from) {

        // This strategy determines how css injection happens based on where the
        // CSS is (in a local asset, accessed via a URL or inline in the code).
        // As JS injection differs between Kitkat and prior - that is taken care of in
        // the runScript() method below
        InjectionRunner injector;
        switch (from) {

            case 0:
                injector = new InjectionRunner(new InlineStyleStrategy());
                break;

            case 1:
                injector = new InjectionRunner(new AssetStyleStrategy());
                break;

            case 2:
                injector = new InjectionRunner(new UrlStyleStrategy());
                break;

            default:
                throw new UnsupportedOperationException("This css origin is not supported. "
                        + "Maybe add another CSS injection strategy for it?");
        }

        injector.run(webView, code);
    }

    /**
     * Evaluates the given script within a web view. If isUrl is set, or before Kitkat,
     * the script is loaded as a URL instead.
     */
    private static void runScript(final WebView webView, final String script,
            final boolean isUrl) {

        // From Kitkat onwards we evaluate the javascript
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Every strategy here passes isUrl true, so the loadUrl path is taken.
            // evaluateJavascript runs only when isUrl is false.
            if (isUrl) {
                webView.loadUrl(script);

            } else {
                // The script's result is logged only when it is not null.
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        logValue(value);
                    }

                    public void logValue(String value) {
                        if (value != null) {
                            Log.d(LOG_TAG, "onReceiveValue: " + value);
                        }
                    }
                });
            }

        } else {
            // Prior to Kitkat just load the javascript as a URL.
            webView.loadUrl(script);
        }
    }

    /**
     * Loads text content of an asset into a base 64 encoded string.
     *
     * @return the string or an empty string if something went wrong.
     */
    private static String loadAssetAsBase64(final Context context, final String asset) {

        InputStream stream = null;
        String encoded = "";

        try {
            stream = context.getAssets().open(asset);

            // The buffer is sized from available() and filled by a single read.
            int length = stream.available();
            byte[] buffer = new byte[length];
            stream.read(buffer);
            stream.close();

            // NO_WRAP keeps the output on one line, so it fits inside a single-quoted JavaScript
            // literal.
            encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to load asset", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Unable to load asset", e);
                }
            }
        }

        return encoded;
    }

    /**
     * Runs JavaScript contained as an asset.
     */
    private static class AssetScriptStrategy implements InjectionStrategy {

        @Override
        public void inject(final WebView webView, final String asset) {
            // Base64 keeps quotes and newlines in the asset from breaking the surrounding
            // JavaScript string.
            final String base64Code = loadAssetAsBase64(webView.getContext(), asset);

            runScript(webView,
                    "javascript:(function() {"
                            + "var parent = document.getElementsByTagName('head').item(0);"
                            + "var script = document.createElement('script');"
                            + "script.type = 'text/javascript';"
                            // Tell the browser to BASE64-decode the string into your script !!!
                            + "script.innerHTML = window.atob('" + base64Code + "');"
                            + "parent.appendChild(script);"
                            + "})()", true);
        }
    }

    /**
     * Inserts a reference to a JavaScript URI as a script tag within the web page.
     */
    private static class UrlScriptStrategy implements InjectionStrategy {

        @Override
        public void inject(final WebView webView, final String url) {

            // The URL is placed between single quotes as given, so it must not contain a single
            // quote.
            runScript(webView,
                    "javascript:(function() {"
                            + "var parent = document.getElementsByTagName('head').item(0);"
                            + "var script = document.createElement('script');"
                            + "script.src = '" + url + "';"
                            + "parent.appendChild(script);"
                            + "})()", true);

        }
    }

    /**
     * Inserts the javascript as an inline script inside the web page.
     */
    private static class InlineScriptStrategy implements InjectionStrategy {

        @Override
        public void inject(final WebView webView, final String code) {
            // The code becomes a function body; for example, "alert(1)" becomes
            // "javascript:(function() {alert(1)})()".
            runScript(webView, "javascript:(function() {"
                    + code
                    + "})()", true);
        }
    }

    /**
     * Inserts a reference to a stylesheet as a link tag within the web page.
     */
    private static class UrlStyleStrategy implements InjectionStrategy {

        @Override
        public void inject(final WebView webView, final String url) {

            runScript(webView,
                    "javascript:(function() {"
                            + "var parent = document.getElementsByTagName('head').item(0);"
                            + "var link = document.createElement('link');"
                            + "link.href = '" + url + "';"
                            + "link.rel = 'stylesheet';"
                            + "parent.appendChild(link);"
                            + "})()", true);
        }
    }

    /**
     * Inserts the style as an inline style within the web page.
     */
    private static class InlineStyleStrategy implements InjectionStrategy {

        @Override
        public void inject(final WebView webView, final String style) {

            // The style text is placed between single quotes as given, so it must contain no
            // single quote or line break.
            runScript(webView,
                    "javascript:(function() {"
                            + "var parent = document.getElementsByTagName('head').item(0);"
                            + "var style = document.createElement('style');"
                            + "style.type = 'text/css';"
                            + "style.innerHTML = '" + style + "';"
                            + "parent.appendChild(style);"
                            + "})()", true);
        }
    }

    /**
     * Inserts the style from an asset as base64 encoded content within an inline style tag with the
     * WebPage.
     */
    private static class AssetStyleStrategy implements InjectionStrategy {

        @Override
        public void inject(final WebView webView, final String styleAsset) {
            final String base64Code = loadAssetAsBase64(webView.getContext(), styleAsset);

            runScript(webView,
                    "javascript:(function() {"
                            + "var parent = document.getElementsByTagName('head').item(0);"
                            + "var style = document.createElement('style');"
                            + "style.type = 'text/css';"
                            // Tell the browser to BASE64-decode the string into your script !!!
                            + "style.innerHTML = window.atob('" + base64Code + "');"
                            + "parent.appendChild(style);"
                            + "})()", true);
        }
    }

    /**
     * Holds the chosen strategy and forwards the web view and code to it.
     */
    private static class InjectionRunner {

        private InjectionStrategy strategy;

        InjectionRunner(final InjectionStrategy strategy) {
            this.strategy = strategy;
        }

        void run(final WebView webView, final String code) {
            strategy.inject(webView, code);
        }
    }

    interface InjectionStrategy {

        void inject(WebView webView, String code);
    }
}
