/*
 * Sends orders, events and screen views to Google Analytics through one tracker made from the
 * config's tracking ID. If newTracker returns null, every method logs an error and returns without
 * sending. Orders send an app view, an Amount event, a transaction and one hit per item, all
 * sharing the external order ID. Local hits are pushed with dispatchLocalHits after each order and
 * each event. Screen views are not followed by an explicit dispatch.
 */
package com.obvador.app.platform.tracking;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderItem;

import java.util.Locale;
import java.util.Map;

final class GoogleTracker implements Tracker {
    private com.google.android.gms.analytics.Tracker tracker;

    GoogleTracker() {
        // Requires BaseApplication to have loaded its config and stored its context before the
        // first GoogleTracker is built.
        Log.i("GoogleTrackingProvider", "TrackingId: " + BaseApplication.getAppConfig().getGaTrackingId());
        GoogleAnalytics analyticsManager = GoogleAnalytics.getInstance(BaseApplication.getAppContext());
        analyticsManager.getLogger().setLogLevel(3);
        analyticsManager.setLocalDispatchPeriod(0);
        tracker = analyticsManager.newTracker(BaseApplication.getAppConfig().getGaTrackingId());
        if (tracker != null) {
            // 300 seconds gives a five-minute session timeout. Automatic activity tracking is off,
            // so screens are recorded only through trackScreen.
            tracker.setSessionTimeout(300L);
            tracker.enableAutoActivityTracking(false);
        } else {
            Log.e("GoogleTrackingProvider", "GA tracking ID is not valid!!!");
        }
    }

    @Override
    public void trackOrder(final Order order) {
        Log.d("GoogleTrackingProvider", "trackCompleteOrder: total " + order.totalPrice);

        if (tracker == null) {
            Log.e("GoogleTrackingProvider", "GA is not set!!!");
            return;
        }

        // The external order ID, not orderKey, ties the transaction and item hits together.
        String orderId = order.externalOrderId;

        // With a zero or negative total no hits are built, but the dispatch at the end still runs.
        if (order.totalPrice > 0) {
            tracker.send(new HitBuilders.AppViewBuilder().build());
            // Goes through trackEvent, which dispatches by itself, so a dispatch also happens in
            // the middle of an order.
            trackAmount(order.totalPrice);

            // Tax is always 0.0, shipping comes from deliveryCost, and currency comes from the app
            // config.
            Map<String, String> transaction = new HitBuilders.TransactionBuilder()
                    .setTransactionId(orderId)
                    .setAffiliation("Android APP")
                    .setRevenue(order.totalPrice)
                    .setTax(0.0)
                    .setShipping(order.deliveryCost)
                    .setCurrencyCode(BaseApplication.getAppConfig().getCurrencyCode())
                    .build();
            tracker.send(transaction);

            // Null item lists are skipped, so the transaction is still sent without item hits.
            if (order.orderItems != null) {
                for (final OrderItem item : order.orderItems) {
                    // Each item repeats the transaction ID and currency, and its category is the
                    // empty string.
                    Map<String, String> transactionItem =
                            new HitBuilders.ItemBuilder()
                                    .setTransactionId(orderId)
                                    .setName(item.productTitle)
                                    .setSku(item.sku)
                                    .setCategory("")
                                    .setPrice(item.price)
                                    .setQuantity(item.quantity)
                                    .setCurrencyCode(BaseApplication.getAppConfig().getCurrencyCode())
                                    .build();
                    tracker.send(transactionItem);
                }
            }
        }
        GoogleAnalytics.getInstance(BaseApplication.getAppContext()).dispatchLocalHits();
    }

    private void trackAmount(final float amount) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Order";
        event.action = "Amount";
        event.label = String.format(Locale.US, "%.2f", amount);

        trackEvent(event);
    }

    @Override
    public void trackEvent(final AnalyticsEvent event) {
        if (tracker == null) {
            Log.e("GoogleTrackingProvider", "GA is not set!!!");
            return;
        }

        // The event's numeric value is passed as the GA event value next to category, action and
        // label.
        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(event.category)
                .setAction(event.action)
                .setLabel(event.label)
                .setValue(event.value);
        // extraParams keys and values are merged into the hit as raw GA parameters.
        eventBuilder.setAll(event.extraParams);
        tracker.send(eventBuilder.build());

        GoogleAnalytics.getInstance(BaseApplication.getAppContext()).dispatchLocalHits();
    }

    @Override
    public void trackScreen(final String pageName) {
        if (tracker == null) {
            Log.e("GoogleTrackingProvider", "GA is not set!!!");
            return;
        }

        // The screen name is set on the tracker itself, so later hits from this tracker also carry
        // it.
        tracker.setScreenName(pageName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
