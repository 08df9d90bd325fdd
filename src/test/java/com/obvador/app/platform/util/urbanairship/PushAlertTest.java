/*
 * Simulates push deliveries through UAReceiver and reads the alert dialog that follows. Before
 * each test, setUp marks the first launch done and turns off the rate-app prompt. push builds the
 * intent with an alert and a notification id, checks that the manifest resolves its action to
 * UAReceiver, calls onReceive directly and idles the main looper so posted work runs. alertShown
 * reads the message of the latest dialog, or null when none is showing.
 */
package com.obvador.app.platform.util.urbanairship;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.main.SplashActivity;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push handed to the app through Urban Airship shows its alert. */
@RunWith(RobolectricTestRunner.class)
public class PushAlertTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    @Before
    public void setUp() {
        AppPreferences.setRateAppDontShowAgain(true);
        AppPreferences.markFirstTimeLaunchDone();
    }

    private static void push(final String action, final String alert) {
        final Intent push = new Intent(action);
        push.putExtra(PushMessage.EXTRA_ALERT, alert);
        push.putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, 7);
        // Delivered, as the system would, to the receiver the manifest declares for the action.
        final List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(push, 0);
        // Only the first resolved receiver is checked, so UAReceiver must come first for this
        // action in the manifest.
        assertEquals(UAReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Calling onReceive directly keeps delivery synchronous; the looper is then idled once so
        // work the receiver posted has run before the assertions.
        new UAReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        ShadowLooper.idleMainLooper();
    }

    private static String alertShown() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been created or the latest one is no longer showing, so a
        // dismissed dialog does not count as an alert.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void pushReceivedShowsItsAlertOnTheVisibleScreen() {
        // The home screen is set up first, so a screen is visible when the push arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(alertShown());

        push(AirshipReceiver.ACTION_PUSH_RECEIVED, "Sale starts now");
        assertEquals("Sale starts now", alertShown());
    }

    @Test
    public void pushOpenedStartsTheAppWhichShowsTheAlert() {
        push(AirshipReceiver.ACTION_NOTIFICATION_OPENED, "Your order is on its way");
        // Opening the notification starts SplashActivity through the application, not through an
        // activity.
        final Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is required here.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        final SplashActivity started = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        final Intent[] main = new Intent[1];
        // The splash screen starts the home screen only after its background work lands, so the
        // test polls its shadow until an intent appears.
        TestShop.waitFor("the home screen", () -> (main[0] = shadowOf(started).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        // The alert is read only after MainActivity has been built from the intent the splash
        // screen started.
        assertEquals("Your order is on its way", alertShown());
    }
}
