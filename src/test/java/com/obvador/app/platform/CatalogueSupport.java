package com.obvador.app.platform;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvador.app.platform.util.AppPreferences;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers the catalogue tests share: lay a screen out, read the next screen, ask the stub. */
public final class CatalogueSupport {

    private CatalogueSupport() {
    }

    /** Measures and lays out the screen on a tall window, so lists bind every row. */
    public static void layout(final Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 6000);
    }

    /** The next screen the app started, from any of its activities. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        TestShop.waitFor("the next screen", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** GETs a path of the stub API for this device's user ({uid} is replaced) and returns the body. */
    public static String get(final String path) throws Exception {
        final URL url = new URL(TestShop.api().endpoint() + path
                .replace("{appId}", String.valueOf(BaseApplication.getAppConfig().getAppId()))
                .replace("{uid}", AppPreferences.getGuid()));
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
