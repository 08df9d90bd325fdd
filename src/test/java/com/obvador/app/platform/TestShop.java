package com.obvador.app.platform;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubapi.StubShopApi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub shop API once per test JVM, points the app at it, waits for the app's
 * background calls to land on the main thread, and reads the screens they lead to.
 */
public final class TestShop {

    /**
     * Started on first use and kept for the whole JVM. It is never stopped.
     */
    private static StubShopApi api;

    private TestShop() {
    }

    /**
     * Synchronized, so two first callers cannot start two stubs.
     */
    public static synchronized StubShopApi api() {
        if (api == null) {
            api = StubShopApi.start(0);
            // The app finds the stub through this property, so api() has to run before the app
            // makes its calls. That is why the tests call it in @BeforeClass.
            System.setProperty("api.endpoint", api.endpoint());
        }
        return api;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(final String what, final Callable<Boolean> condition) {
        waitFor(what, condition, ShadowLooper::idleMainLooper);
    }

    /** Takes the given step of the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(final String what, final Callable<Boolean> condition, final Runnable step) {
        // The 10 000 ms deadline is wall-clock time, not looper time.
        final long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // The deadline is only checked while the condition is false, so a condition
                // already true never times out. fail throws an AssertionError, which the catch
                // below does not take.
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                step.run();
                // The real sleep gives background threads time to post their results.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition or the sleep become test failures.
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper's clock run along with real time for a while, so work the app delays
     * (image loads handed back in batches, animations) gets done.
     */
    public static void idleFor(final long millis) {
        // Each round advances the looper by 50 ms and sleeps 20 ms for real. idleFor(200) runs 4
        // rounds; idleFor(120) rounds up to 3 rounds, or 150 ms.
        for (long passed = 0; passed < millis; passed += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, from any of its screens, waiting while background calls land. */
    public static Intent nextStarted() {
        // A one-element array lets the lambda hand out the intent it polled.
        final Intent[] next = new Intent[1];
        waitFor("the next screen", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Measures and lays the window out at 480 x height px, so lists create their rows. */
    public static View layout(final Activity activity, final int height) {
        final View root = activity.getWindow().getDecorView();
        // Both dimensions are EXACTLY, so the window is 480 px wide whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
        return root;
    }
}
