/*
 * Keeps one process-wide CompositeTracker, built on first use and rebuilt by reset. The app config
 * decides whether a GoogleTracker and a factory-made tracker join it. With both flags off, the
 * composite has no trackers and every call does nothing.
 */
package com.obvador.app.platform.tracking;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AppConfig;

public class TrackerRegistry {
    private static CompositeTracker instance;

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            initTrackers();
        }

        return instance;
    }

    /**
     * Reset the existing Tracker
     */
    public static synchronized void reset() {
        // Replaces the composite unconditionally, so it picks up changed config such as a new
        // tracking ID.
        initTrackers();
    }

    private static void initTrackers() {
        instance = new CompositeTracker();
        // Both values come from BaseApplication, so this fails if called before the application
        // has loaded its config and providers.
        final AppConfig config = BaseApplication.getAppConfig();
        final TrackerFactory trackerFactory = BaseApplication.getTrackerFactory();

        if (config.shouldUseGoogleTracking()) {
            instance.addTracker(new GoogleTracker());
        }
        if (config.shouldUseAdobeTracking()) {
            instance.addTracker(trackerFactory.createTracker());
        }
    }
}
