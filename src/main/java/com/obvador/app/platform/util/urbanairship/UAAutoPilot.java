package com.obvador.app.platform.util.urbanairship;

import android.content.Context;

import com.obvador.app.platform.AppResources;
import com.obvador.app.platform.BaseApplication;
import com.urbanairship.c_2;
import com.urbanairship.f;
import com.urbanairship.t;

/**
 * Sets the Urban Airship configuration.
 */
public class UAAutoPilot extends f {

    // Configures the Urban Airship instance.
    @Override
    public void a(t airship) {
        // This runs with the configured instance, and the flag is always set to true, whatever the
        // app config says.
        airship.o().a(true);
    }

    // Builds the Urban Airship configuration from the app config.
    @Override
    public c_2 a(Context context) {
        // Each key, secret, mode flag and sender is read fresh from the app config on every call.
        // The small icon and accent colour come from app resources.
        return new c_2.a_2()
                .c(BaseApplication.getAppConfig().getUairshipDevAppKey())
                .d(BaseApplication.getAppConfig().getUairshipDevAppSecret())
                .a(BaseApplication.getAppConfig().getUairshipProdAppKey())
                .b(BaseApplication.getAppConfig().getUairshipProdAppSecret())
                .a(BaseApplication.getAppConfig().isUairshipIsproduction())
                .h(BaseApplication.getAppConfig().getGcmSender())
                .a(AppResources.DimenIds.ic_notification)
                .b(android.support.v4.b.a_2.c(context, AppResources.ColorRes.colorAccent))
                .a();
    }

}
