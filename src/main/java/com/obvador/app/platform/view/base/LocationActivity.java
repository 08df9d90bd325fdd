/*
 * Base screen that ties a Google Play services location client to the activity lifecycle and
 * stores fixes in a static field shared by all instances. The client connects in onStart and
 * disconnects in onStop. After it connects, or on resume when locationRequired is set, fine and
 * coarse location permission is requested through Dexter. Once both permissions are granted and
 * the client is connected, the screen subscribes to fused location updates. Each update overwrites
 * lastLocation. Without locationRequired, the first fix ends updates, and onPause ends them in
 * every case. checkLocationEnabled offers the system location settings when both the GPS and
 * network providers are off.
 */
package com.obvador.app.platform.view.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obvador.app.platform.R;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.MapStyleHelper;

import java.util.List;

/**
 * Manages detection of location changes. Uses Google API Client to request location changes.
 */
public class LocationActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String LOG_TAG = LocationActivity.class.getSimpleName();

    /**
     * Static, so a fix obtained by one screen is seen by every other. Each onCreate resets it to
     * null, and within this class only onLocationChanged writes a fix into it.
     */
    public static Location lastLocation;
    private GoogleApiClient apiClient = null;
    private LocationRequest locationRequest;
    /**
     * Subclasses set this to true to keep receiving updates and to request them again on each
     * resume; false means one fix is enough.
     */
    protected boolean locationRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset the last location so a new one is requested once connected.
        LocationActivity.lastLocation = null;

        createApiClient();
        createLocationRequest();
    }

    private void createApiClient() {
        // This activity is registered for both the connection callbacks and failures. The client
        // is built once and reused across every start and stop cycle.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        // set the interval at which you want to get location updates.
        locationRequest.setInterval(10000L);

        // Set the fastest rate for active location updates.
        locationRequest.setFastestInterval(5000L);

        // Set the request priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Set the minimum displacement between location updates in meters.
        locationRequest.setSmallestDisplacement(10.0F); // 10 meters
    }

    @Override
    public void onStart() {
        super.onStart();
        if (apiClient != null) {
            // Connecting is asynchronous; updates are requested later, from onConnected.
            apiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The client may not be connected yet at this point. In that case the permission callback
        // subscribes nothing, and onConnected requests again because locationRequired is true.
        if (locationRequired) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, a screen without locationRequired that already holds a fix gets no new
        // updates on resume; only onConnected after a fresh onStart can request again, and then
        // only if lastLocation is null.
        stopLocationUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting only when connected pairs with the connect call in onStart.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

	/* Implementation of Api Client Callbacks */

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Requests when no fix is stored yet or when the screen needs continuous updates. A
        // reconnect after a fix was stored otherwise starts nothing.
        if (LocationActivity.lastLocation == null || locationRequired) {
            requestLocationPermission();
        }
    }

    /**
     * Api Client is suspended.
     *
     * @param cause The reason for the disconnection.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(LOG_TAG, "Connection is suspended");
        // Attempt to re-establish the connection.
        apiClient.connect();
    }

	/* Implementation of Api Client Callbacks */

    /**
     * Api Client connection failed.
     *
     * @param connectionResult A ConnectionResult that can be used for resolving the error, and deciding
     *                         what kind of error handling to begin.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; no resolution is attempted, so no updates arrive until the next onStart
        // connects again.
        Log.e(LOG_TAG, "Connection failed: " + connectionResult.getErrorCode());
    }

    /**
     * A new location was received.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Stored in the shared static field, so other screens see it too.
        LocationActivity.lastLocation = location;
        // With locationRequired false, the first fix is enough and the subscription ends here.
        if (!locationRequired) {
            stopLocationUpdates();
        }
    }

    /**
     * Dexter reports the outcome asynchronously. A denied permission leaves no subscription, and
     * the connection check covers a grant that arrives before the client has finished connecting.
     */
    protected void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            if (apiClient != null && apiClient.isConnected()) {
                                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, LocationActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // The token is passed on so that the rationale dialog can continue or
                        // cancel the pending permission request.
                        MapStyleHelper.showPermissionRationale(LocationActivity.this, token,
                                getString(R.string.title_runtime_permission_location),
                                getString(R.string.message_runtime_permission_location));
                    }
                }).check();
    }

    /**
     * Does nothing when the client is missing or not connected, so onPause can call it at any
     * point in the lifecycle.
     */
    protected void stopLocationUpdates() {
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    protected void checkLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled, network_enabled;

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The dialog appears only when both providers are off; if either one is enabled, nothing
        // happens.
        if (!gps_enabled && !network_enabled) {
            // notify user
            DialogBuilder.showDialogWithMessageResource(LocationActivity.this,
                    R.string.message_location_enable_title,
                    R.string.message_location_enable_body,
                    R.string.message_location_enable_accept,
                    R.string.message_location_enable_cancel,
                    new DialogBuilder.DialogButtonCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            // Opens the system location settings; the providers are not checked
                            // again when the user returns.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, int which) {

                        }
                    });
        }
    }
}
