/*
 * Hook that builds the tracker which TrackerRegistry adds when Adobe tracking is enabled.
 */
package com.obvador.app.platform.tracking;

public interface TrackerFactory {
    BaseTracker createTracker();
}
