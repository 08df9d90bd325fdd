/*
 * Configures the Urban Airship SDK through its Autopilot hooks. createAirshipConfigOptions builds
 * the options from the app-wide config: both development and production key/secret pairs, the
 * production flag that selects which pair is used, the sender id, the notification icon and the
 * accent colour. Once the SDK is ready, onAirshipReady switches user-visible notifications on.
 */
package com.obvador.app.platform.util.urbanairship;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

/**
 * Sets the Urban Airship configuration.
 */
public class UAAutoPilot extends Autopilot {

    // Configures the Urban Airship instance.
    @Override
    public void onAirshipReady(UAirship airship) {
        // Enables user notifications as soon as the SDK is ready, so no later call is needed
        // before posted alerts can appear.
        airship.getPushManager().setUserNotificationsEnabled(true);
    }

    // Builds the Urban Airship configuration from the app config.
    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        // The accent colour is resolved through the context given here, and every other value is
        // read from BaseApplication's config each time options are built.
        return new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey(BaseApplication.getAppConfig().getUairshipDevAppKey())
                .setDevelopmentAppSecret(BaseApplication.getAppConfig().getUairshipDevAppSecret())
                .setProductionAppKey(BaseApplication.getAppConfig().getUairshipProdAppKey())
                .setProductionAppSecret(BaseApplication.getAppConfig().getUairshipProdAppSecret())
                .setInProduction(BaseApplication.getAppConfig().isUairshipIsproduction())
                .setGcmSender(BaseApplication.getAppConfig().getGcmSender())
                .setNotificationIcon(R.drawable.ic_notification)
                .setNotificationAccentColor(ContextCompat.getColor(context, R.color.colorAccent))
                .build();
    }

}
