/*
 * Sends orders, events and screen views to Adobe Analytics. Orders become an Amount event plus a
 * purchase action. Events become an action named by their category. Screens become a state.
 * Context-data keys are built from keyPrefix, and every call is skipped while disabled is true.
 */
package com.obvador.app.platform.tracking;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderItem;
import com.obvador.app.platform.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseTracker implements Tracker {

    /**
     * Prefix for all adobe analytics keys.
     */
    private String keyPrefix = "mobileAppAndroid";

    /**
     * Disables adobe analytics calls when set.
     */
    protected boolean disabled = false;

    /**
     * Protected constructor for base tracker.
     */
    protected BaseTracker() {
        // Requires BaseApplication.onCreate to have stored the app context first, or the SDK
        // receives null.
        Config.setContext(BaseApplication.getAppContext());
    }

    @Override
    public void trackOrder(final Order order) {
        // Orders with a zero or negative total send nothing at all, not even the Amount event.
        if (order.totalPrice <= 0) {
            return;
        }

        // Sent first, as its own Order/Amount event through trackEvent, before the purchase
        // action.
        trackAmount(order.totalPrice);

        Map<String, Object> contextData = new HashMap<>();
        StringBuilder products = new StringBuilder();
        String separator = "";
        // Each item becomes ;title;qty;price, and items are joined by commas. For example, two
        // items, Shirt x2 at 9.5 and Hat x1 at 3, give ;Shirt;2;9.50,;Hat;1;3.00 when sanitize
        // leaves the titles unchanged.
        for (OrderItem item : order.orderItems) {
            products.append(separator).append(";")
                    .append(StringUtils.sanitize(item.productTitle)).append(";")
                    .append(item.quantity).append(";")
                    .append(String.format(Locale.US, "%.2f", item.price));
            separator = ",";
        }
        contextData.put("&&products", products.toString());
        contextData.put(keyPrefix + ".purchaseid", order.orderKey);
        trackAction("purchase", contextData);
    }

    @Override
    public void trackEvent(final AnalyticsEvent event) {
        HashMap<String, Object> contextData = new HashMap<>();
        addEventParams(event, contextData);
        // The label is stored under prefix.action, and the category becomes the Adobe action name.
        contextData.put(keyPrefix + "." + event.action, event.label);
        trackAction(event.category, contextData);
    }

    private void addEventParams(final AnalyticsEvent event, final HashMap<String, Object> contextData) {
        if (event.extraParams == null) {
            return;
        }

        StringBuilder params = new StringBuilder();
        // Each key is written straight before its value with no separator, and pairs are separated
        // by spaces. For example, size=M and color=red give sizeM colorred, in the map's iteration
        // order.
        for (String key : event.extraParams.keySet()) {
            if (!params.toString().isEmpty()) {
                params.append(" ");
            }

            params.append(key);
            params.append(event.extraParams.get(key));
        }

        contextData.put(keyPrefix + "." + event.action + ".params", params.toString());
    }

    private void trackAmount(final float amount) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Order";
        event.action = "Amount";
        event.label = String.format(Locale.US, "%.2f", amount);

        trackEvent(event);
    }

    @Override
    public void trackScreen(final String pageName) {
        Map<String, Object> contextData = new HashMap<>();
        contextData.put("screen.name", pageName);
        // The page name is used both as the state name and as the screen.name context value.
        trackState(pageName, contextData);
    }

    protected void trackAction(final String action, final Map<String, Object> contextData) {
        if (!disabled) {
            Analytics.trackAction(action, contextData);
        }
    }

    protected void trackState(final String screenName, final Map<String, Object> contextData) {
        if (!disabled) {
            Analytics.trackState(screenName, contextData);
        }
    }
}
