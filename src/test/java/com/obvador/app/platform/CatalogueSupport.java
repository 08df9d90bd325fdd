package com.obvador.app.platform;


import com.obvador.app.platform.util.AppPreferences;


import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/** Small helpers the catalogue tests share: lay a screen out, read the next screen, ask the stub. */
public final class CatalogueSupport {

    private CatalogueSupport() {
    }

    /** GETs a path of the stub API for this device's user ({uid} is replaced) and returns the body. */
    public static String get(final String path) throws Exception {
        // {appId} and {uid} are filled in before the path goes onto the stub's endpoint, and
        // calling TestShop.api() here starts the stub if no test has yet.
        final URL url = new URL(TestShop.api().endpoint() + path
                .replace("{appId}", String.valueOf(BaseApplication.getAppConfig().getAppId()))
                .replace("{uid}", AppPreferences.getGuid()));
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // For a status of 400 or above getInputStream throws, so a failed call fails the test
        // instead of returning an error body.
        try (InputStream in = connection.getInputStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response names.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
