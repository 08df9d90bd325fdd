package com.obvador.app.platform;

import com.obvador.app.client.BlueIncApplication;
import com.obvador.app.platform.model.AppConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The app with a build config that differs from the client's in the answers put in
 * {@link #OVERRIDES} (method name -> value), e.g. Adobe tracking or country selection on; every
 * other call goes to the client's config. Used with {@code @Config(application = ...)}.
 */
public class ConfiguredApplication extends BlueIncApplication {

    /**
     * This map is static and outlives a test, so every test that fills it clears it afterwards.
     * Keys are method names only, so all overloads of a name share one answer.
     */
    public static final Map<String, Object> OVERRIDES = new HashMap<>();

    @Override
    protected AppConfig createAppConfig() {
        final AppConfig client = super.createAppConfig();
        return (AppConfig) Proxy.newProxyInstance(AppConfig.class.getClassLoader(),
                new Class<?>[]{AppConfig.class}, (proxy, method, args) -> {
                    // containsKey rather than a null check, so an override can also answer null.
                    if (OVERRIDES.containsKey(method.getName())) {
                        return OVERRIDES.get(method.getName());
                    }
                    try {
                        return method.invoke(client, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so callers see the client config's own
                        // exception.
                        throw e.getCause();
                    }
                });
    }
}
