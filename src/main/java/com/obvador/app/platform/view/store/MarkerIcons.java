/*
 * Picks the icon for store markers from the app config: the bundled marker drawable when custom
 * markers are on, or else the default pin tinted with the configured colour.
 */
package com.obvador.app.platform.view.store;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;

public final class MarkerIcons {

    public static BitmapDescriptor createStoreMarkerIcon() {
        return BaseApplication.getAppConfig().isCustomMapMarker() ? BitmapDescriptorFactory.fromResource(R.drawable.map_marker_icon)
                : BitmapDescriptorFactory.defaultMarker(BaseApplication.getAppConfig().getMapsMarkerColor());
    }
}
