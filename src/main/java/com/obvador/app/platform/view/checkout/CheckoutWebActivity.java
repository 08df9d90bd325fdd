package com.obvador.app.platform.view.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.JsonSyntaxException;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.CheckoutOrder;
import com.obvador.app.platform.model.Cookie;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.tracking.TrackerRegistry;
import com.obvador.app.platform.util.CookieUtils;
import com.obvador.app.platform.util.GsonHolder;
import com.obvador.app.platform.util.WebViewInjector;
import com.obvador.app.platform.util.webview.WebViewHelper;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.List;

/**
 * The shop's web checkout shared by both checkout versions. Every page gets the cloud settings'
 * checkout script and style. When a page whose URL matches the checkout complete URL has loaded,
 * the order number and costs are read from it, the order is completed and tracked, and the bag
 * is emptied.
 */
public abstract class CheckoutWebActivity extends BaseActivity implements WebViewHelper.WebViewListener {

    protected WebView webView;
    protected View loadingView;
    private ProgressBar progressBar;
    /**
     * Set on the first completion page, so a reload or a second visit to it does not complete the
     * order again.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds during the base class's onCreate.
        this.modal = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        webView = (WebView) findViewById(R.id.activity_checkout_web_view);
        progressBar = (ProgressBar) findViewById(R.id.activity_checkout_horizontal_progress_bar);
        loadingView = findViewById(R.id.activity_checkout_progress_bar);
    }

    /**
     * The cookies are set first so the first request of the page carries them.
     */
    protected void openCheckoutPage(String url, List<Cookie> cookies) {
        CookieUtils.setCookies(url, cookies);
        new WebViewHelper(this, url, webView, progressBar).configure();
    }

    /**
     * Script that reads the order number from the completion page, or empty for none.
     */
    protected abstract String getOrderNumberScript();

    /**
     * Script that reads the delivery, total and discount from the completion page as an object,
     * or empty for none.
     */
    protected abstract String getOrderCostScript();

    /**
     * Tells the server the order is complete and returns the order to track.
     *
     * @param orderNumber   the shop's order number, null when it could not be read.
     * @param checkoutOrder the costs read from the page, null when they could not be read.
     */
    protected abstract Order completeOrder(String orderNumber, CheckoutOrder checkoutOrder);

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs on every finished page, since each new page loses what was injected into the last
        // one.
        injectSettings(view);
        if (!completed && isCheckoutComplete(url)) {
            completed = true;
            readOrder(view);
        }
    }

    private void injectSettings(WebView view) {
        String javaScript = AppCloudSettings.getString(R.string.checkoutJavaScript);
        if (!TextUtils.isEmpty(javaScript)) {
            WebViewInjector.injectJavaScript(view, javaScript, 0);
        }
        String css = AppCloudSettings.getString(R.string.checkoutCSS);
        if (!TextUtils.isEmpty(css)) {
            WebViewInjector.injectCss(view, css, 0);
        }
    }

    /**
     * The complete URL is matched exactly when the config asks for it, otherwise as a prefix
     * (the order key usually follows it).
     */
    private boolean isCheckoutComplete(String url) {
        // Without a configured complete URL, no page ever completes the order.
        String completeUrl = AppCloudSettings.getString(R.string.checkoutCompleteURL);
        if (TextUtils.isEmpty(completeUrl) || url == null) {
            return false;
        }
        // With prefix matching, the complete URL followed by a query such as "?key=7" also counts.
        return BaseApplication.getAppConfig().isCheckoutCompleteByUrlMatch()
                ? url.equals(completeUrl) : url.startsWith(completeUrl);
    }

    /**
     * The cost script starts only after the number has come back, so completeOrder has both
     * results.
     */
    private void readOrder(final WebView view) {
        evaluate(view, getOrderNumberScript(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(final String orderNumber) {
                evaluate(view, getOrderCostScript(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String orderCost) {
                        // A result that is not valid JSON, or null from an empty script, reaches
                        // completeOrder as null.
                        Order order = completeOrder(parse(orderNumber, String.class),
                                parse(orderCost, CheckoutOrder.class));
                        // Tracks whatever completeOrder returns, before the server has confirmed
                        // the completion.
                        TrackerRegistry.getInstance().trackOrder(order);
                        // The bag is emptied on every completion, whether or not the number and
                        // costs could be read.
                        emptyBag();
                    }
                });
            }
        });
    }

    private void evaluate(WebView view, String script, ValueCallback<String> callback) {
        if (TextUtils.isEmpty(script)) {
            // An empty script answers null at once, so the chain still reaches completeOrder.
            callback.onReceiveValue(null);
        } else {
            // The web view calls back on the main thread.
            view.evaluateJavascript(script, callback);
        }
    }

    /**
     * The web view hands back the script's result as JSON, e.g. "\"A123\"" for a string.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return GsonHolder.getGson().fromJson(json, type);
        } catch (JsonSyntaxException exception) {
            return null;
        }
    }

    private void emptyBag() {
        subscriptions.add(BagApi.BagCalls.deleteAllBagItems()
                .subscribe(new ErrorSubscriber<Message>(this)));
        // The badge is zeroed at once, without waiting for the delete call.
        cartBadge.setCount(0);
    }

    /**
     * The continue shopping link leaves the checkout, for the home screen when the config asks
     * for it.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        String continueUrl = AppCloudSettings.getString(R.string.checkoutContinueShoppingURL);
        // Any other URL is left to the web view.
        if (TextUtils.isEmpty(continueUrl) || !url.startsWith(continueUrl)) {
            return false;
        }
        if (BaseApplication.getAppConfig().shouldReturnToMainActivityOnContinueShopping()) {
            BaseApplication.getService().goHome(this);
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onSslRejected() {
        // An SSL rejection closes the checkout; no page is shown instead.
        finish();
    }
}
