package com.obvador.app.platform.tracking;

import android.util.Log;

import com.google.android.gms.a.c_2;
import com.google.android.gms.a.d_2;
import com.google.android.gms.a.f;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderItem;

import java.util.Map;

/**
 * Google analytics tracker; a null tracker makes every call log an error and return.
 */
final class GoogleTracker implements Tracker {
    private f tracker;

    GoogleTracker() {
        Log.i("GoogleTrackingProvider", "TrackingId: " + BaseApplication.getAppConfig().getGaTrackingId());
        c_2 analyticsManager = c_2.a(BaseApplication.getAppContext());
        // Analytics manager setup happens before the tracker is created from the configured id.
        analyticsManager.g().a(3);
        analyticsManager.a(0);
        tracker = analyticsManager.a(BaseApplication.getAppConfig().getGaTrackingId());
        // A null result means the tracking id was rejected, so the tracker stays unusable.
        if (tracker != null) {
            tracker.a(300L);
            tracker.a(false);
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

        String orderId = order.externalOrderId;

        // Zero or negative totals skip the transaction but still reach the dispatch below.
        if (order.totalPrice > 0) {
            // Only one hit per order, sent before the amount event and the transaction.
            tracker.a(new d_2.e().a());
            trackAmount(order.totalPrice);

            // Tax is always 0.0; currency comes from the app config.
            Map<String, String> transaction = new d_2.f()
                    .a(orderId)
                    .b("Android APP")
                    .a(order.totalPrice)
                    .b(0.0)
                    .c(order.deliveryCost)
                    .c(BaseApplication.getAppConfig().getCurrencyCode())
                    .a();
            tracker.a(transaction);

            // Null item lists are allowed; only the transaction header is sent then.
            if (order.orderItems != null) {
                for (final OrderItem item : order.orderItems) {
                    Map<String, String> transactionItem =
                            new d_2.d_3()
                                    .a(orderId)
                                    .b(item.productTitle)
                                    .c(item.sku)
                                    .d("")
                                    .a(item.price)
                                    .a(item.quantity)
                                    .e(BaseApplication.getAppConfig().getCurrencyCode())
                                    .a();
                    tracker.a(transactionItem);
                }
            }
        }
        // Dispatches queued hits now instead of waiting for the interval.
        c_2.a(BaseApplication.getAppContext()).i();
    }

    private void trackAmount(final float amount) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Order";
        event.action = "Amount";
        event.label = String.format("%.2f", amount);

        trackEvent(event);
    }

    @Override
    public void trackEvent(final AnalyticsEvent event) {
        if (tracker == null) {
            Log.e("GoogleTrackingProvider", "GA is not set!!!");
            return;
        }

        final d_2.b_2 eventBuilder = new d_2.b_2()
                .a(event.category)
                .b(event.action)
                .c(event.label)
                .a(event.value);
        // Extra params may be null and are passed through unchanged.
        eventBuilder.a(event.extraParams);
        tracker.a(eventBuilder.a());

        c_2.a(BaseApplication.getAppContext()).i();
    }

    @Override
    public void trackScreen(final String pageName) {
        if (tracker == null) {
            Log.e("GoogleTrackingProvider", "GA is not set!!!");
            return;
        }

        // The screen name must be set before the screen hit that reads it.
        tracker.a(pageName);
        tracker.a(new d_2.a_2().a());
    }
}
