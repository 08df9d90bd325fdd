/*
 * Checks what the app's tracking records in the two analytics libraries, read back from
 * Tracker.sentHits and Analytics.tracked. Each test turns Adobe tracking on through
 * ConfiguredApplication.OVERRIDES, resets TrackerRegistry so it is rebuilt with that setting, and
 * clears the recorded lists before acting. tearDown removes the override and resets the registry,
 * because both are static and would otherwise carry over into later tests.
 */
package com.obvador.app.platform.tracking;

import com.adobe.mobile.Analytics;
import com.obvador.app.platform.ConfiguredApplication;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderItem;
import com.obvador.app.platform.view.main.CountrySelectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** What reaches the trackers. */
@RunWith(RobolectricTestRunner.class)
public class CompositeTrackerTest {

    @After
    public void tearDown() {
        ConfiguredApplication.OVERRIDES.clear();
        TrackerRegistry.reset();
    }

    /** Screens and events reach the Google and the Adobe stand-ins, emails masked. */
    @Test
    @Config(application = ConfiguredApplication.class)
    public void screensAndEventsReachGoogleAndAdobe() {
        ConfiguredApplication.OVERRIDES.put("shouldUseAdobeTracking", true);
        // The registry is built once a process, as this app's config asks.
        TrackerRegistry.reset();
        com.google.android.gms.analytics.Tracker.sentHits.clear();
        Analytics.tracked.clear();

        // Setting up the country selection screen produces the screen-view hits asserted below.
        Robolectric.buildActivity(CountrySelectionActivity.class).setup();
        final AnalyticsEvent event = new AnalyticsEvent();
        event.category = AnalyticsEvent.CATEGORY_MENU;
        event.action = "Title";
        event.label = "jane@example.com";
        event.send();

        final List<Map<String, String>> hits = com.google.android.gms.analytics.Tracker.sentHits;
        // In these hit maps, &t holds the hit type and &cd the screen name.
        assertTrue(hits.stream().anyMatch(hit -> "screenview".equals(hit.get("&t"))
                && "Country selection".equals(hit.get("&cd"))));
        // For the event hit, &ec holds the category and &el the label, which must arrive as
        // {Email} instead of the address.
        assertTrue(hits.stream().anyMatch(hit -> "event".equals(hit.get("&t"))
                && "Menu".equals(hit.get("&ec")) && "{Email}".equals(hit.get("&el"))));
        assertTrue(Analytics.tracked.contains("state Country selection {screen.name=Country selection}"));
        assertTrue(Analytics.tracked.contains("action Menu {mobileAppAndroid.Title={Email}}"));
        // Joins every recorded hit from both libraries and requires that no part of the address
        // appears anywhere, so masking has to happen for both trackers.
        assertTrue(hits.toString().concat(Analytics.tracked.toString()).indexOf("jane@") < 0);
    }

    /** A placed order reaches Adobe with a decimal point in its prices, whatever the device's locale. */
    @Test
    @Config(application = ConfiguredApplication.class)
    public void anOrdersPricesReachAdobeWithADecimalPoint() {
        ConfiguredApplication.OVERRIDES.put("shouldUseAdobeTracking", true);
        TrackerRegistry.reset();
        Analytics.tracked.clear();
        final Order order = new Order();
        order.totalPrice = 19.98f;
        order.orderKey = "K1";
        order.orderItems = new ArrayList<>();
        order.orderItems.add(new OrderItem());
        order.orderItems.get(0).productTitle = "Shirt";
        order.orderItems.get(0).quantity = 2;
        order.orderItems.get(0).price = 9.99f;
        // Germany formats decimals with a comma. The previous default locale is restored in
        // finally, so later tests keep their locale even if trackOrder throws.
        final Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            TrackerRegistry.getInstance().trackOrder(order);
        } finally {
            Locale.setDefault(locale);
        }
        // The expected entry has an empty category, then title, quantity and unit price: Shirt, 2
        // and 9.99 rather than the 19.98 total. Passing the tracked list as the message shows what
        // was recorded when the check fails.
        assertTrue(Analytics.tracked.toString(), Analytics.tracked.stream().anyMatch(hit -> hit.contains("&&products=;Shirt;2;9.99")));
    }
}
