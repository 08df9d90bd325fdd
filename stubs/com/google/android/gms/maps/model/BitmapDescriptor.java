// Stand-in for Play services' com.google.android.gms.maps.model.BitmapDescriptor: names the icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final String description;

    BitmapDescriptor(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
