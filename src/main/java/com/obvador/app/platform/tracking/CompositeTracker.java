/*
 * Fans each tracking call out to every registered tracker, in the order they were added, after
 * scrubbing personal data. Orders and events are changed in place: values that StringUtils treats
 * as emails become {Email}, and address and recipient fields are cleared. The caller's objects
 * stay changed after the call.
 */
package com.obvador.app.platform.tracking;

import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

final class CompositeTracker implements Tracker {
    /**
     * List of trackers.
     */
    private List<Tracker> trackers;

    /**
     * Creates a composite tracker with no trackers.
     */
    CompositeTracker() {
        trackers = new ArrayList<>();
    }

    /**
     * Add tracker to list.
     *
     * @param tracker Tracker.
     */
    public void addTracker(final Tracker tracker) {
        trackers.add(tracker);
    }

    @Override
    public void trackOrder(final Order order) {
        // The caller's order object is changed before any tracker sees it, and it stays changed
        // afterwards.
        sanitizeOrder(order);

        for (Tracker tracker : trackers) {
            tracker.trackOrder(order);
        }
    }

    @Override
    public void trackEvent(final AnalyticsEvent event) {
        sanitizeEvent(event);

        for (Tracker tracker : trackers) {
            tracker.trackEvent(event);
        }
    }

    @Override
    public void trackScreen(final String pageName) {
        // Page names are strings, so a masked copy is passed on and the caller's value is
        // untouched.
        final String sanitizedPageName = maskEmail(pageName);

        for (Tracker tracker : trackers) {
            tracker.trackScreen(sanitizedPageName);
        }
    }

    /**
     * Sanitize/scrub PII data into order.
     *
     * @param order Order.
     */
    private void sanitizeOrder(final Order order) {
        order.platform = maskEmail(order.platform);
        order.orderKey = maskEmail(order.orderKey);
        order.externalOrderId = maskEmail(order.externalOrderId);
        order.dwOrderDate = maskEmail(order.dwOrderDate);
        order.dwOrderStatus = maskEmail(order.dwOrderStatus);
        order.voucherCode = maskEmail(order.voucherCode);

        // These fields are cleared whatever their content, not only when they look like emails.
        order.address = null;
        order.state = null;
        order.postCode = null;
        order.deliveryFirstName = null;
        order.deliveryLastName = null;
    }

    /**
     * Sanitize/scrub email data from analytics event.
     *
     * @param event Analytics event.
     */
    private void sanitizeEvent(final AnalyticsEvent event) {
        if (event.extraParams != null) {
            for (String key : event.extraParams.keySet()) {
                // Values are replaced under their existing keys, so the map keeps the same set of
                // keys.
                event.extraParams.put(key, maskEmail(event.extraParams.get(key)));
            }
        }

        event.action = maskEmail(event.action);
        event.category = maskEmail(event.category);
        event.label = maskEmail(event.label);
    }

    /**
     * Mask email if valid.
     *
     * @param value Email.
     * @return {Email} if the email is valid.
     */
    private String maskEmail(final String value) {
        // The whole value is replaced only when the entire string is an email; an email embedded
        // in longer text passes through unchanged.
        return StringUtils.isEmail(value) ? "{Email}" : value;
    }
}
