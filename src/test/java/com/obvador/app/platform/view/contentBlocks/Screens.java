package com.obvador.app.platform.view.contentBlocks;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.view.main.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the content screens: the app's start, layout passes and view look-ups. */
public final class Screens {

    /**
     * Static helpers only; no instances.
     */
    private Screens() {
    }

    /** Runs the app's start, which loads the cloud settings, and drops the screen it leads to. */
    public static void loadSettings() {
        // The splash screen starts the next screen itself. Taking that intent off the queue stops
        // a test from reading it as its own next started screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestShop.nextStarted();
    }

    /**
     * Like TestShop.waitFor, but lets the clock run too (50 ms a round), for work posted with a
     * delay, such as the image loader's batches and the view animations.
     */
    public static void waitFor(final String what, final Callable<Boolean> condition) {
        // Each round moves the main looper's clock on 50 ms before the condition is checked again.
        TestShop.waitFor(what, condition, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)));
    }

    public static <T extends View> List<T> all(final View root, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Depth first, parent before children, so results come in layout order and text() returns the
     * first match in that order.
     */
    private static <T extends View> void collect(final View view, final Class<T> type, final List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The shown text view whose text is exactly the given one. */
    public static TextView text(final View root, final String text) {
        for (final TextView view : all(root, TextView.class)) {
            // Hidden views are skipped, and the text must match exactly, case and spacing
            // included.
            if (view.isShown() && view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("No text \"" + text + "\" on the screen");
    }

    /** Taps the list row that shows the text, as a user taps a block. */
    public static void tapRow(final View root, final String text) {
        View row = text(root, text);
        // Climbs to the list's direct child, the view that holds the row's click. The text must
        // sit inside a RecyclerView row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    public static boolean hasText(final View root, final String text) {
        for (final TextView view : all(root, TextView.class)) {
            if (view.isShown() && view.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** The view types of a recycler view's blocks, in order. */
    public static List<Integer> types(final RecyclerView list) {
        final List<Integer> types = new ArrayList<>();
        // Asks the adapter rather than the laid-out children, so rows off screen count too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** The first value of a call of the app's API, waiting while it runs. */
    public static <T> T fetch(final Observable<T> call) {
        // A list and a one-slot array, because the anonymous observer can only write to
        // effectively final locals.
        final List<T> values = new ArrayList<>();
        final Throwable[] error = new Throwable[1];
        call.subscribe(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                error[0] = e;
            }

            @Override
            public void onNext(final T value) {
                values.add(value);
            }
        });
        // Returns on the first value or the first error, whichever comes first; later values are
        // ignored.
        TestShop.waitFor("the API answer", () -> !values.isEmpty() || error[0] != null);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        assertNotNull(values.get(0));
        return values.get(0);
    }
}
