/*
 * Default TrackerFactory that returns a new BaseTracker on every createTracker call.
 */
package com.obvador.app.platform.tracking;

/**
 * Base Tracker factory.
 */
public class DefaultTrackerFactory implements TrackerFactory {
    @Override
    public BaseTracker createTracker() {
        return new BaseTracker();
    }
}
