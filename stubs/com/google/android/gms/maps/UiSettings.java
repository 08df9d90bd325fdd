// Stand-in for Play services' com.google.android.gms.maps.UiSettings: keeps the flags it is given.
package com.google.android.gms.maps;

/**
 * Only toString reads the flags back; the library's UiSettings has an isEnabled getter for each
 * setting.
 */
public final class UiSettings {
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean rotateGestures = true;
    private boolean tiltGestures = true;
    private boolean zoomControls;
    private boolean mapToolbar = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = zoomGestures = rotateGestures = tiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{scroll=" + scrollGestures + ", zoom=" + zoomGestures + ", rotate=" + rotateGestures
                + ", tilt=" + tiltGestures + ", zoomControls=" + zoomControls + ", toolbar=" + mapToolbar + "}";
    }
}
