package com.obvador.app.platform.view.checkout;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.gms.analytics.Tracker;
import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ConfigItem;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderItem;
import com.obvador.app.platform.networkv2.api.OrderApi;
import com.obvador.app.platform.util.SettingsLoader;
import com.obvador.app.platform.view.account.AccountTestSupport;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.modularBag.BagTest;
import com.obvador.app.platform.view.modularBag.ModularBagActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout from the bag, V1 (order posted, web checkout) or V2 (cart transfer) as the cloud
 * setting chooses. Robolectric's web view neither loads pages nor runs scripts, so its shadow
 * plays the part: it fetches each page it is sent to from the stub and tells the app's web view
 * client when it has loaded; the test answers the app's scripts with what they read from that page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutTest.RecordingWebView.class)
public class CheckoutTest {

    /** Keeps every URL the app hands the web view, scripts included, and loads the pages. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * This list is static, so it outlives each view and each test; placeOrder clears it before
         * counting.
         */
        static final List<String> loaded = new ArrayList<>();
        String page;
        String finishedUrl;

        @Implementation
        @Override
        protected void loadUrl(final String url) {
            loaded.add(url);
            super.loadUrl(url);
            // Only http and https URLs are fetched; other URLs, such as injected scripts, are only
            // recorded.
            if (url.startsWith("http")) {
                open(url);
            }
        }

        /** A tap on a link: the web view goes there unless the app's client takes the URL; true when it goes. */
        boolean follow(final String url) {
            // The app's client is asked first, as a real web view does for a navigation. follow
            // bypasses loadUrl, so it is never recorded in loaded.
            if (getWebViewClient().shouldOverrideUrlLoading((WebView) realView, url)) {
                return false;
            }
            open(url);
            return true;
        }

        private void open(final String url) {
            // This is posted rather than run inline, so onPageFinished reaches the client after
            // loadUrl returns, as with a real load.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // The URL must start with the stub's endpoint; the rest is the path that gets
                    // fetched.
                    page = BagTest.http("GET", url.substring(endpoint().length()), null);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                getWebViewClient().onPageFinished((WebView) realView, url);
                // finishedUrl is set after the client's onPageFinished has returned, so anyone
                // waiting on finishedUrl resumes only after that.
                finishedUrl = url;
            });
        }
    }

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    private static String endpoint() {
        return TestShop.api().endpoint();
    }

    /** Opens the bag from the home screen and taps checkout; returns the checkout screen's intent. */
    private static Intent checkoutFromBag(final BaseActivity home) {
        final ModularBagActivity bag = BagTest.openBag(home);
        bag.findViewById(R.id.activity_modular_bag_checkout_button).performClick();
        return TestShop.nextStarted();
    }

    /** The web view, once it has loaded a page whose URL starts so. */
    private static RecordingWebView loaded(final WebView web, final String url) {
        final RecordingWebView browser = Shadow.extract(web);
        // This is a prefix match, because the pay URL ends with the order key or cart token.
        TestShop.waitFor(url, () -> browser.finishedUrl != null && browser.finishedUrl.startsWith(url));
        return browser;
    }

    /** Taps Place order on the payment page and answers the app's scripts on the completion page; returns the order number. */
    private static String placeOrder(final WebView web) {
        final RecordingWebView browser = loaded(web, endpoint() + "checkout/pay/");
        final String doneUrl = textOf(browser.page, "placeOrder");
        // The list is cleared just before the tap, so the count below holds only what the app
        // loads into the completion page.
        RecordingWebView.loaded.clear();
        assertTrue(browser.follow(doneUrl));
        final String done = loaded(web, doneUrl).page;
        answerScripts(web, done);
        return textOf(done, "orderNumber");
    }

    /** The app completed the order itself: its update is on the server, its bag emptied there, and its badge shows none. */
    private static void assertCompletedByTheApp(final BaseActivity home, final String orderNumber) throws Exception {
        TestShop.waitFor("the app's order update", () -> listedOrder(orderNumber) != null);
        assertEquals("Placed", listedOrder(orderNumber).dwOrderStatus);
        // The order update and the bag clearing happen asynchronously; "[]" is the stub's empty
        // bag.
        TestShop.waitFor("the bag emptied", () -> "[]".equals(BagTest.http("GET", BagTest.bagPath(), null)));
        assertEquals("", AccountTestSupport.badge(home));
    }

    private static String textOf(final String page, final String id) {
        // This matches id="x" optionally followed by one href attribute. It returns the href if
        // present, else the text up to the next tag: id="t">43.15< gives 43.15, and id="p"
        // href="u">Place< gives u.
        final Matcher m = Pattern.compile("id=\"" + id + "\"(?: href=\"([^\"]*)\")?>([^<]*)<").matcher(page);
        assertTrue(id, m.find());
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    /** Answers the script the app evaluated last with what it reads from the completion page. */
    private static void answerScripts(final WebView web, final String done) {
        final ShadowWebView shadow = shadowOf(web);
        // Only the last evaluated script is checked, and it must be the order number parser
        // setting.
        assertEquals(AppCloudSettings.getString(R.string.orderNumberParser), shadow.getLastEvaluatedJavascript());
        // evaluateJavascript hands results back JSON-encoded, so the string arrives quoted. The
        // same callback then gets the amounts as one object, with no discount.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + textOf(done, "orderNumber") + "\"");
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"delivery\":\"" + textOf(done, "orderDelivery")
                + "\",\"total\":\"" + textOf(done, "orderTotal") + "\",\"discount\":\"\"}");
    }

    /** The transaction the app tracked for the order number. */
    private static Map<String, String> trackedTransaction(final String orderNumber) {
        for (Map<String, String> hit : Tracker.sentHits) {
            // These are Measurement Protocol fields: &t is the hit type and &ti the transaction
            // id. The tests read &tr as revenue and &ts as shipping.
            if ("transaction".equals(hit.get("&t")) && orderNumber.equals(hit.get("&ti"))) {
                return hit;
            }
        }
        throw new AssertionError("no transaction tracked for " + orderNumber);
    }

    /** The order of that number in the user's order history, null if none. */
    private static Order listedOrder(final String orderNumber) {
        // The history is fetched afresh on each call, so every poll of a waitFor makes a new API
        // request.
        for (Order order : AccountTestSupport.await(OrderApi.OrderApiHelper.fetchOrderHistory())) {
            if (orderNumber.equals(order.externalOrderId)) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void checkoutV1PostsTheOrderAndCompletesItOnTheWebPage() throws Exception {
        AccountTestSupport.signInNewUser();
        BagTest.seedBag(503, 2);
        final BaseActivity home = BagTest.openHome().get();
        final Intent intent = checkoutFromBag(home);
        assertEquals(CheckoutV1Activity.class.getName(), intent.getComponent().getClassName());
        final BaseActivity checkout = Robolectric.buildActivity(CheckoutV1Activity.class, intent).setup().get();
        final WebView web = checkout.findViewById(R.id.activity_checkout_web_view);

        // The order's payment page opens with the order's cookie.
        final RecordingWebView browser = loaded(web, endpoint() + "checkout/pay/");
        final String payUrl = browser.finishedUrl;
        // The cookie value is the last path segment of the pay URL.
        assertEquals("orderKey=" + payUrl.substring(payUrl.lastIndexOf('/') + 1), CookieManager.getInstance().getCookie(payUrl));
        // No script may run before the order is placed.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        // Place order: the page completes the order, the app reads it, updates the order and empties the bag.
        final String orderNumber = placeOrder(web);
        // After placing the order, the app loads the checkout script first, then the CSS, and
        // nothing else.
        assertEquals(2, RecordingWebView.loaded.size());
        assertTrue(RecordingWebView.loaded.get(0).contains(AppCloudSettings.getString(R.string.checkoutJavaScript)));
        assertTrue(RecordingWebView.loaded.get(1).contains(AppCloudSettings.getString(R.string.checkoutCSS)));
        assertCompletedByTheApp(home, orderNumber);
        assertEquals(43.15, Double.parseDouble(trackedTransaction(orderNumber).get("&tr")), 0.001);
        assertEquals(3.95, Double.parseDouble(trackedTransaction(orderNumber).get("&ts")), 0.001);
        // Continue shopping leaves the checkout.
        final Matcher continueLink = Pattern.compile("href=\"([^\"]*)\">Continue shopping").matcher(browser.page);
        assertTrue(continueLink.find());
        // Continue shopping is taken by the app's client, which finishes the checkout instead of
        // loading the page.
        assertFalse(browser.follow(continueLink.group(1)));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void checkoutV2TransfersTheBagAndCompletesTheTransfer() throws Exception {
        AccountTestSupport.signInNewUser();
        BagTest.seedBag(504, 1);
        final BaseActivity home = BagTest.openHome().get();
        final ConfigItem v2 = new ConfigItem();
        v2.key = "cartTransferVersion";
        v2.value = "V2";
        // The setting is applied after home is open but before the checkout tap, so the version is
        // read when checkout starts.
        SettingsLoader.applyRemoteSettings(Collections.singletonList(v2));
        final Intent intent = checkoutFromBag(home);
        assertEquals(CheckoutV2Activity.class.getName(), intent.getComponent().getClassName());
        final BaseActivity checkout = Robolectric.buildActivity(CheckoutV2Activity.class, intent).setup().get();
        final WebView web = checkout.findViewById(R.id.activity_checkout_web_view);
        final String payUrl = loaded(web, endpoint() + "checkout/pay/").finishedUrl;

        // V2 sets a cartToken cookie where V1 sets orderKey.
        assertEquals("cartToken=" + payUrl.substring(payUrl.lastIndexOf('/') + 1), CookieManager.getInstance().getCookie(payUrl));
        final String orderNumber = placeOrder(web);
        assertCompletedByTheApp(home, orderNumber);
        assertEquals(23.55, Double.parseDouble(trackedTransaction(orderNumber).get("&tr")), 0.001);
    }

    @Test
    public void theOrderIsBuiltFromTheBagAsShownAfterACancelledEdit() throws Exception {
        BagTest.seedBag(202, 2, 402, 1);
        final ModularBagActivity bag = BagTest.openBag(BagTest.openHome().get());
        bag.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // The plus is tapped in edit mode and then abandoned with back and the confirmation.
        BagTest.tapPlus(BagTest.rows(bag).get(0));
        bag.onBackPressed();
        BagTest.confirm();
        // Checkout is tapped only after the button is enabled again.
        TestShop.waitFor("the bag", () -> bag.findViewById(R.id.activity_modular_bag_checkout_button).isEnabled());

        bag.findViewById(R.id.activity_modular_bag_checkout_button).performClick();
        final Order order = (Order) TestShop.nextStarted().getSerializableExtra("order");

        assertEquals("Android", order.platform);
        // The cancelled plus must not count: 2 x 45.0 + 1 x 32.0 = 122.
        assertEquals(122f, order.totalPrice, 0.001f);
        assertTrue(order.id > 0 && order.orderKey.length() > 0);
        assertEquals(2, order.orderItems.size());
        final OrderItem dress = order.orderItems.get(0);
        assertEquals("2 x 202 OBV-1002-10 size 10 at 45.0", dress.quantity + " x " + dress.productSizeID + " "
                + dress.sku + " size " + dress.size + " at " + dress.price);
        final OrderItem blouse = order.orderItems.get(1);
        assertEquals("1 x 402 OBV-1004-S size S at 32.0", blouse.quantity + " x " + blouse.productSizeID + " "
                + blouse.sku + " size " + blouse.size + " at " + blouse.price);
    }
}
