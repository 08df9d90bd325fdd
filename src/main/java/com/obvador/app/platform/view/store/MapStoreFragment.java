/*
 * Shows stores as map markers, with a details panel for the tapped marker. Store lists and the
 * user location arrive through onStoresUpdated, possibly before getMapAsync has delivered the map.
 * Both are therefore kept in fields and drawn by whichever of onStoresUpdated and onMapReady runs
 * once the other's data is there. The camera moves to the user's location on the first call that
 * has both a map and a location, and later updates leave it alone. Tapping the panel either opens
 * store details or saves the store as favourite and goes back, chosen by
 * FindStoreActivity.findStoreMode.
 */
package com.obvador.app.platform.view.store;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.MapStyleHelper;

import java.util.HashMap;
import java.util.List;

public class MapStoreFragment extends Fragment
        implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, StoresListener {

    private MapView mapView;
    private GoogleMap googleMap;

    /**
     * Maps each marker on the map to its store so onMarkerClick can find the store;
     * addStoreMarkers rebuilds it on every redraw.
     */
    private HashMap<Marker, Store> markerStores;
    /**
     * Cleared when the camera first moves to the user's location, so later updates keep the user's
     * camera position.
     */
    private boolean initialCameraPending = true;

    /**
     * Latest values from onStoresUpdated, kept so onMapReady can draw them when they arrived
     * before the map did.
     */
    private List<Store> stores;
    private Location userLocation;

    /**
     * Details panel filled by showStoreDetails; it is hidden by a tap on empty map area.
     */
    private View storeDetails;
    private TextView itemTitle;
    private TextView address1View;
    private TextView address2View;
    private TextView distanceView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.map_find_store_tab_fragment, container, false);
        initViews(view);

        // MapView needs the host's lifecycle calls forwarded, starting with onCreate here;
        // getMapAsync then delivers the map to onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        return view;
    }

    private void initViews(View view) {
        mapView = (MapView) view.findViewById(R.id.map_find_store_tab_mapfragment);
        storeDetails = view.findViewById(R.id.map_find_store_tab_store_details);
        itemTitle = (TextView) view.findViewById(R.id.map_find_store_tab_item_title);
        address1View = (TextView) view.findViewById(R.id.map_find_store_tab_item_address1);
        address2View = (TextView) view.findViewById(R.id.map_find_store_tab_item_address2);
        distanceView = (TextView) view.findViewById(R.id.map_find_store_tab_item_distance);
    }

    /**
     * Each lifecycle callback below is forwarded to mapView, which the Maps library requires for
     * the map to render and to release its resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A non-null googleMap tells onStoresUpdated that it can draw markers straight away.
        this.googleMap = googleMap;
        MapsInitializer.initialize(getActivity());

        MapStyleHelper.applyStyle(getActivity(), googleMap);
        // The built-in my-location layer stays off; the camera is centred on userLocation by
        // moveCameraToLocation instead.
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Moving the camera here clears initialCameraPending, so a later onStoresUpdated keeps the
        // user's camera position.
        if (userLocation != null) {
            initialCameraPending = false;
            moveCameraToLocation();
        }

        if (stores != null) {
            addStoreMarkers();
        }
    }

    /**
     * Needs userLocation to be non-null; both callers check it first.
     */
    private void moveCameraToLocation() {
        // Centres on the user's latitude and longitude at zoom 10 (city level) and animates there
        // rather than jumping.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))
                .zoom(10).build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onStoresUpdated(List<Store> stores, Location userLocation) {
        this.stores = stores;
        this.userLocation = userLocation;

        // Without a map yet, only the fields are updated, and onMapReady draws from them later.
        if (googleMap != null) {
            addStoreMarkers();
            // The camera moves only for the first update that carries a location; for example, a
            // first update with a null location leaves the flag set for the next one.
            if (initialCameraPending && userLocation != null) {
                initialCameraPending = false;
                moveCameraToLocation();
            }
        }
    }

    /**
     * Replaces the markers and their lookup on each update.
     */
    private void addStoreMarkers() {
        // Clearing the map and making a new lookup keeps stale markers and stale entries from an
        // earlier list out of view and out of onMarkerClick.
        googleMap.clear();
        markerStores = new HashMap<>();

        for (final Store store : stores) {
            googleMap.setOnMarkerClickListener(this);
            // Coordinates are strings parsed with Double.parseDouble, so a non-numeric value
            // throws NumberFormatException and stops the loop.
            MarkerOptions markerOptions = new MarkerOptions()
                    .title(store.name)
                    .position(new LatLng(Double.parseDouble(store.latitude),
                            Double.parseDouble(store.longitude)))
                    .icon(MarkerIcons.createStoreMarkerIcon());

            markerStores.put(googleMap.addMarker(markerOptions), store);
        }

        // A tap on the map away from any marker hides the details panel.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                storeDetails.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Store store = markerStores.get(marker);
        showStoreDetails(store);
        bindDetailsClick(store);
        // Returning false lets the map also apply its default marker behaviour, moving the camera
        // to the marker and showing its info window.
        return false;
    }

    private void showStoreDetails(Store store) {
        storeDetails.setVisibility(View.VISIBLE);
        itemTitle.setText(store.name);
        address1View.setText(store.address);
        address2View.setText(Store.getAddress2Text(store));

        // A null distance hides the distance line rather than showing an empty value.
        if (store.distance == null) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            // The plural form is picked from the rounded-up distance: 0.4 gives quantity 1 with
            // text "0.40", and 2.3 gives quantity 3 with text "2.30".
            distanceView.setText(getContext().getResources().getQuantityString(R.plurals.title_distance,
                    (int) Math.ceil(store.distance), String.format("%.2f", store.distance)));
        }
    }

    private void bindDetailsClick(final Store store) {
        // The listener is replaced on every marker tap so the panel acts on the store shown now,
        // not on an earlier one.
        storeDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FindStoreActivity.findStoreMode) {
                    Intent intent = StoreDetailsActivity.createIntent(getContext(), store.id);
                    startActivity(intent);
                } else {
                    // Outside find-store mode the tapped store becomes the saved favourite and the
                    // screen closes through back navigation.
                    AppPreferences.setFavouriteStoreId(store.id);
                    getActivity().onBackPressed();
                }
            }
        });
    }
}
