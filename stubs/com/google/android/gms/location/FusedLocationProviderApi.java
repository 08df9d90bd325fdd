// Stand-in for Play services' com.google.android.gms.location.FusedLocationProviderApi: on
// requestLocationUpdates it posts Android's last known GPS (else network) location to the listener
// on the main looper, unless the listener was removed first. There are no later updates.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderApi {
    private final Set<LocationListener> listeners = new HashSet<>();

    FusedLocationProviderApi() {
    }

    /**
     * Ignores the request and connection state; Play services throws IllegalStateException if
     * unconnected.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        listeners.add(listener);
        if (location != null) {
            final Location fix = location;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(fix);
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
    }
}
