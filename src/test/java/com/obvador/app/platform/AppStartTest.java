package com.obvador.app.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.main.SplashActivity;
import com.obvador.app.platform.view.main.onboarding.OnboardingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubapi.StubShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app starts from its launcher with the Application of the manifest, loads the cloud
 * settings and leads on. Run alone it is the README's start command: it prints the screen reached
 * and saves its picture as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startApi() {
        // The stub API is started once for every test here. failedSettingsCallStillLeadsOn stops
        // it and starts it again on the same port.
        TestShop.api();
    }

    /** The README's start command: the first launch, up to the screen it reaches. */
    @Test
    public void start() throws Exception {
        // The test runs with the manifest's Application, so it must be a BaseApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen finishes by starting the next screen. Its Intent tells which screen
        // was reached.
        final Intent next = TestShop.nextStarted();

        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // "V1" comes from the stub API, so this checks that the remote settings were applied
        // before the next screen opened.
        assertEquals("V1", AppCloudSettings.getString(R.string.cartTransferVersion));
        final Activity reached = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        // Lets the onboarding screen settle before its texts and picture are taken.
        TestShop.idleFor(1000);
        report(reached);
    }

    @Test
    public void laterLaunchOpensHome() {
        // With the first launch marked done, onboarding is skipped whatever the settings say.
        AppPreferences.markFirstTimeLaunchDone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent next = TestShop.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** With the API down the settings call fails; the first launch still leads on, on the stored settings. */
    @Test
    public void failedSettingsCallStillLeadsOn() {
        final int port = TestShop.api().port();
        // Once the API is stopped, the settings call ends in onError.
        TestShop.api().stop();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Home is reached here rather than onboarding, so the stored settings alone do not
            // enable onboarding.
            assertEquals(MainActivity.class.getName(), TestShop.nextStarted().getComponent().getClassName());
            // The remote value must not appear when the call failed.
            assertNotEquals("V1", AppCloudSettings.getString(R.string.cartTransferVersion));
        } finally {
            // This runs in finally, so later tests get the API back even if an assertion above
            // fails.
            StubShopApi.start(port); // the same endpoint again, for the tests after this one
        }
    }

    /** Prints the screen's title and visible texts and saves its picture under target/. */
    static void report(final Activity activity) throws Exception {
        // 800 matches the height of the bitmap drawn below.
        final View root = TestShop.layout(activity, 800);
        System.out.println("Screen: " + activity.getTitle());
        System.out.println(texts(root, new StringBuilder()));
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if target/ does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality value has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static StringBuilder texts(final View view, final StringBuilder out) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out of the report.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
