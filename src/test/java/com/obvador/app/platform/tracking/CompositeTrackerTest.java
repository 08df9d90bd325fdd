package com.obvador.app.platform.tracking;

import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J6: what reaches the trackers. */
@RunWith(RobolectricTestRunner.class)
public class CompositeTrackerTest {

    @Test
    public void compositeTrackerMasksEmailsBeforeTheTrackersSeeThem() {
        final List<String> seen = new ArrayList<>();
        final CompositeTracker composite = new CompositeTracker();
        composite.addTracker(new Tracker() {
            @Override
            public void trackOrder(final Order order) {
                seen.add(order.voucherCode);
            }

            @Override
            public void trackEvent(final AnalyticsEvent event) {
                seen.add(event.category + "|" + event.action + "|" + event.label);
            }

            @Override
            public void trackScreen(final String pageName) {
                seen.add(pageName);
            }
        });

        composite.trackScreen("jane@example.com");
        final AnalyticsEvent event = new AnalyticsEvent();
        event.category = AnalyticsEvent.CATEGORY_MENU;
        event.action = "Title";
        event.label = "jane@example.com";
        composite.trackEvent(event);

        assertEquals(Arrays.asList("{Email}", "Menu|Title|{Email}"), seen);
    }
}
