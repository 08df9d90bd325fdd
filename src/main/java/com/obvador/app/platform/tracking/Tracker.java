/*
 * Contract every analytics backend implements: record a completed order, a categorised event, or a
 * screen view.
 */
package com.obvador.app.platform.tracking;

import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Order;

/**
 * Tracker.
 */
public interface Tracker {
    void trackOrder(final Order order);

    void trackEvent(final AnalyticsEvent event);

    void trackScreen(final String pageName);
}
