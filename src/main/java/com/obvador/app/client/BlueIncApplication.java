/*
 * Application entry point whose only customisation is handing the base class a ClientConfig as the
 * build-specific configuration it loads at startup.
 */
package com.obvador.app.client;

import com.obvador.app.client.config.ClientConfig;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AppConfig;

public class BlueIncApplication extends BaseApplication {

    @Override
    protected AppConfig createAppConfig() {
        return new ClientConfig();
    }
}
