package com.obvador.app.platform.view.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Credentials;
import com.obvador.app.platform.model.PostRegisterBody;
import com.obvador.app.platform.model.Profile;
import com.obvador.app.platform.networkv2.api.AccountApi;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.main.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;

import static org.junit.Assert.assertEquals;

/** Starts the app, signs users in through the app's own API calls and reads what screens show. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The running app on its home screen, after the splash screen has loaded the settings. */
    public static MainActivity startApp() {
        // Both preferences are written before any screen is built, since the splash screen below
        // is asserted to hand over straight to MainActivity.
        AppPreferences.markFirstTimeLaunchDone();
        AppPreferences.setRateAppDontShowAgain(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric records started intents without launching them, so the home screen is built
        // here from the very intent the splash screen sent.
        final Intent home = TestShop.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    /** The screen the next started intent opens, created and resumed. */
    public static <A extends Activity> A open(final Class<A> screen) {
        final Intent intent = TestShop.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The controller of the screen the next started intent opens, created and resumed. */
    public static <A extends Activity> ActivityController<A> start(final Class<A> screen) {
        final Intent intent = TestShop.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The result of an app API call, waited for on the main looper. */
    public static <T> T await(final Observable<T> call) {
        // The array and list stand in for mutable locals the lambdas can write. Only the first
        // emitted value is returned; later ones are ignored.
        final List<T> result = new ArrayList<>();
        final Throwable[] error = new Throwable[1];
        call.subscribe(result::add, e -> error[0] = e);
        // This ends on a value or an error; a call that completes without emitting never meets
        // this condition.
        TestShop.waitFor("the API answer", () -> !result.isEmpty() || error[0] != null);
        if (error[0] != null) {
            // The call's error becomes the cause, so a failing request fails the test with its own
            // stack trace.
            throw new AssertionError(error[0]);
        }
        return result.get(0);
    }

    /** Registers a new account through the API and keeps it as the app does after registering. */
    public static Profile signInNewUser() {
        final PostRegisterBody body = new PostRegisterBody();
        body.credentials = new Credentials();
        // A random UUID makes every registered username distinct, so tests sharing one stub API
        // never reuse an account.
        body.credentials.username = "user-" + UUID.randomUUID() + "@example.com";
        body.credentials.password = "Secret123";
        body.profile = new Profile();
        body.profile.firstName = "Sam";
        body.profile.lastName = "Lee";
        final Profile profile = await(AccountApi.AccountCalls.register(body));
        AppPreferences.saveProfile(profile);
        return profile;
    }

    /** The visible texts of the screen, one a line. */
    public static String texts(final Activity activity) {
        return texts(TestShop.layout(activity, 1600), new StringBuilder()).toString();
    }

    private static StringBuilder texts(final View view, final StringBuilder out) {
        // A hidden or gone view drops its whole subtree, visible children included.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts add no blank lines. EditText is a TextView, so typed field values are listed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The first view of the screen's list rows whose text is the given one. */
    public static View findByText(final Activity activity, final String text) {
        final View found = findByText(TestShop.layout(activity, 1600), text);
        if (found == null) {
            throw new AssertionError("No \"" + text + "\" on screen:\n" + texts(activity));
        }
        return found;
    }

    private static View findByText(final View view, final String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is an exact match on the whole text, not a substring; the first hit in depth-first
        // order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows the given text, as a user's finger would. */
    public static void tap(final Activity activity, final String text) {
        View view = findByText(activity, text);
        // Rows usually listen on a container, not on the label, so this climbs to the nearest
        // ancestor with a listener. At the root, whose parent is not a View, the click lands there
        // even without one.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The count the bag button of the screen's action bar shows, "" when it is hidden. */
    public static String badge(final Activity activity) {
        // Invalidating only schedules the menu rebuild; idling the main looper runs it, so the
        // badge reflects the bag as it is now.
        activity.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        final TextView count = (TextView) TestShop.layout(activity, 1600).findViewById(R.id.menu_bag_badge_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** The first list of the screen. */
    public static RecyclerView list(final Activity activity) {
        return (RecyclerView) find(TestShop.layout(activity, 1600), RecyclerView.class);
    }

    private static View find(final View view, final Class<?> type) {
        // Unlike the text searches, visibility is not checked here. The result is null when
        // nothing matches, and list() passes that on.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the positive button of the alert dialog on screen. */
    public static void confirm() {
        // This takes the most recently shown dialog, which must be a support AlertDialog. Idling
        // afterwards runs whatever the click posted to the main looper.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The message of the alert dialog on screen. */
    public static String dialogMessage() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
