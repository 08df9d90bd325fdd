// Stand-in for Play services' com.google.android.gms.maps.model.Marker: a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    @Override
    public String toString() {
        return "Marker{" + getTitle() + " " + getPosition() + " " + options.getIcon() + "}";
    }
}
