/*
 * Drives the app's bag screen in Robolectric against the stub shop API. It checks what the bag
 * lists, how edits are saved, cancelled or undone when a save fails, and when checkout is blocked.
 * Each test writes the user's bag straight to the server with seedBag, opens home and then the bag
 * through the real UI with openHome and openBag, and acts on rows returned by rows. Results are
 * checked both on screen and on the server's copy, read back through http. Seeding and reading
 * both address the bag by app id and stored guid, so they touch the same bag the screen shows.
 */
package com.obvador.app.platform.view.modularBag;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.main.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bag, opened from the bag button of the running app, against the stub shop API. */
@RunWith(RobolectricTestRunner.class)
public class BagTest {

    /**
     * Calls TestShop.api() once before the class's tests; every helper below takes its endpoint
     * from that same call.
     */
    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    /** Asks the stub shop API directly, as the shop's other clients would. */
    public static String http(final String method, final String path, final String body) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(TestShop.api().endpoint() + path).openConnection();
        connection.setRequestMethod(method);
        // Only a non-null body turns on output and a JSON content type; GET and DELETE pass null
        // and send no body.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and above is read from the error stream, since getInputStream throws for
        // those codes; a refused request therefore still returns the server's body.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Builds bagitems/<app id>/<guid>, with the guid taken from AppPreferences, so the path names
     * the bag of the app on screen.
     */
    public static String bagPath() {
        return "bagitems/" + BaseApplication.getAppConfig().getAppId() + "/" + AppPreferences.getGuid();
    }

    /** Puts lines in this user's bag on the server: pairs of product size id and quantity. */
    public static void seedBag(final int... sizeAndQuantity) throws Exception {
        // Example: seedBag(202, 2, 402, 1) builds
        // {"productSizeID":202,"quantity":2},{"productSizeID":402,"quantity":1}, with a comma
        // before every item but the first.
        final StringBuilder items = new StringBuilder();
        // Steps by two and reads index i + 1, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last size; no arguments post an empty bagItems
        // array.
        for (int i = 0; i < sizeAndQuantity.length; i += 2) {
            items.append(i == 0 ? "" : ",").append("{\"productSizeID\":").append(sizeAndQuantity[i])
                    .append(",\"quantity\":").append(sizeAndQuantity[i + 1]).append('}');
        }
        // The reply returned by http is not looked at here.
        http("POST", bagPath(), "{\"bagItems\":[" + items + "]}");
    }

    /** The app's start, up to the home screen. */
    public static ActivityController<MainActivity> openHome() {
        // Set before the splash is built, so the splash runs with the first launch already
        // recorded.
        AppPreferences.markFirstTimeLaunchDone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash activity itself is not kept; the home screen is built from the intent
        // TestShop.nextStarted() hands back, the same call the tests use to read what the app
        // launched, and setup() takes it through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, TestShop.nextStarted()).setup();
    }

    /** Taps the bag button of the screen's action bar and waits for the bag to show. */
    public static ModularBagActivity openBag(final Activity screen) {
        // Pending main-thread work runs first so the action bar menu and its badge exist before
        // the layout and the click.
        ShadowLooper.idleMainLooper();
        TestShop.layout(screen, 2000);
        ((View) screen.findViewById(R.id.menu_bag_badge_count).getParent()).performClick();
        // The click only records an intent, since Robolectric starts no activity by itself; the
        // bag activity is built here from that intent.
        final ModularBagActivity bag = Robolectric.buildActivity(ModularBagActivity.class, TestShop.nextStarted()).setup().get();
        TestShop.waitFor("the bag", () ->
                bag.findViewById(R.id.activity_modular_bag_progress_bar).getVisibility() == View.GONE);
        // Returns only once the progress bar is GONE, so callers can read rows straight away.
        return bag;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no such view is on screen.
     */
    static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls through TestShop.waitFor until the view's text equals the given text exactly; the text
     * also serves as the wait's label.
     */
    static void waitForText(final Activity activity, final int id, final String text) {
        TestShop.waitFor(text, () -> text.equals(text(activity, id)));
    }

    /** The rows of the bag list, laid out. */
    public static List<View> rows(final Activity bag) {
        // Lays the bag out first so the list holds its current child views; the list is taken as
        // the first child of the content block container.
        TestShop.layout(bag, 2000);
        final ViewGroup list = (ViewGroup) ((ViewGroup) bag.findViewById(R.id.activity_modular_bag_content_block_container)).getChildAt(0);
        final List<View> rows = new ArrayList<>();
        // Collects the children in screen order, so index 0 is the top row.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Each row as "title, size and colour, quantity line, subtotal". */
    static List<String> rowTexts(final Activity bag) {
        // Example from the first test: "Wrap Midi Dress, 10 Navy, 2 @ £45.00, £90.00"; each row
        // must hold all four text views.
        final List<String> texts = new ArrayList<>();
        for (View row : rows(bag)) {
            texts.add(((TextView) row.findViewById(R.id.bag_item_title_text_view)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.bag_item_size_color_text_view)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.bag_item_quantity_text_view)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.bag_item_subtotal_text_view)).getText());
        }
        return texts;
    }

    /**
     * Taps the plus button inside the given row; the tests call it only after entering edit mode.
     */
    public static void tapPlus(final View row) {
        row.findViewById(R.id.component_quantity_selector_plus_image_view).performClick();
    }

    /** Taps the positive button of the dialog on screen; the dialog hands the tap on through the main looper. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row's delete button and confirms. */
    static void remove(final View row) {
        // The delete tap raises a confirmation dialog, which confirm() accepts through the latest
        // dialog.
        row.findViewById(R.id.bag_item_delete_image_view).performClick();
        confirm();
    }

    @Test
    public void bagListsEditsAndSavesItsItems() throws Exception {
        // Two lines, size 202 × 2 and size 402 × 1, give 2 + 1 = 3 items and a total of 2 × £45.00
        // + £32.00 = £122.00.
        seedBag(202, 2, 402, 1);
        final ActivityController<MainActivity> home = openHome();
        final ModularBagActivity bag = openBag(home.get());

        assertEquals(Arrays.asList("Wrap Midi Dress, 10 Navy, 2 @ £45.00, £90.00",
                "Linen Blouse, S White, 1 @ £32.00, £32.00"), rowTexts(bag));
        assertEquals("3 items", text(bag, R.id.activity_modular_bag_number_items_text_view));
        assertEquals("Total: £122.00", text(bag, R.id.activity_modular_bag_total_text_view));

        // Edit mode is entered by handing a fake menu item to onOptionsItemSelected rather than by
        // tapping the toolbar.
        bag.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // Plus raises the first line to 3, and removing the second leaves 3 × £45.00 = £135.00,
        // still 3 items; rows are fetched again for each step because the list changes between
        // them.
        tapPlus(rows(bag).get(0));
        remove(rows(bag).get(1));
        // Done sends the edits; waiting for the new total lets the save and the redraw finish
        // before the asserts.
        bag.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        waitForText(bag, R.id.activity_modular_bag_total_text_view, "Total: £135.00");

        assertEquals(Arrays.asList("Wrap Midi Dress, 10 Navy, 3 @ £45.00, £135.00"), rowTexts(bag));
        assertEquals("3 items", text(bag, R.id.activity_modular_bag_number_items_text_view));
        // The reply must be a JSON array whose first object has size 202 and which ends with
        // quantity 3.
        assertTrue(http("GET", bagPath(), null).matches("\\[\\{[^{]*\"productSizeID\":202,.*\"quantity\":3}]"));
        // Back on the home screen the badge shows the new count.
        home.pause().resume();
        // Idling after the resume lets the home screen's refresh reach the badge before it is laid
        // out and read.
        ShadowLooper.idleMainLooper();
        TestShop.layout(home.get(), 2000);
        assertEquals("3", text(home.get(), R.id.menu_bag_badge_count));
    }

    @Test
    public void cancellingAnEditRestoresTheBagAsItWas() throws Exception {
        seedBag(202, 2, 402, 1);
        final ModularBagActivity bag = openBag(openHome().get());
        // The rows are captured before editing so the restore is checked against the exact same
        // texts.
        final List<String> before = rowTexts(bag);

        bag.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        tapPlus(rows(bag).get(0));
        remove(rows(bag).get(1));
        // Back during an edit raises a dialog, and confirm() accepts it.
        bag.onBackPressed();
        confirm();
        // The checkout button turning enabled again is taken as the end of the restore.
        TestShop.waitFor("the bag", () -> bag.findViewById(R.id.activity_modular_bag_checkout_button).isEnabled());

        assertEquals(before, rowTexts(bag));
        assertEquals("3 items", text(bag, R.id.activity_modular_bag_number_items_text_view));
        assertEquals("Total: £122.00", text(bag, R.id.activity_modular_bag_total_text_view));
        // The bag stays open, and the server still holds quantity 2, so nothing from the edit was
        // sent.
        assertFalse(bag.isFinishing());
        assertTrue(http("GET", bagPath(), null).contains("\"quantity\":2"));
    }

    @Test
    public void aFailedSaveShowsTheErrorAndUndoesTheEdits() throws Exception {
        seedBag(202, 2, 402, 1);
        final ModularBagActivity bag = openBag(openHome().get());
        final List<String> before = rowTexts(bag);

        bag.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        tapPlus(rows(bag).get(0));
        // Meanwhile the line is taken out of the bag elsewhere, so the save is refused.
        http("DELETE", "bagItems/" + BaseApplication.getAppConfig().getAppId() + "/" + AppPreferences.getGuid() + "/402", null);
        bag.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Waits until any AlertDialog is the latest dialog; that dialog is the error for the
        // refused save.
        TestShop.waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // The message must name a numeric bag item, whatever its id.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .matches("Bag item \\d+ not found"));
        assertEquals(before, rowTexts(bag));
    }

    @Test
    public void anEmptyBagOffersStartShoppingWhichGoesHome() {
        // Nothing is seeded here; the test relies on the bag having no lines.
        final ModularBagActivity bag = openBag(openHome().get());

        assertEquals(View.VISIBLE, bag.findViewById(R.id.activity_modular_bag_empty_container_layout).getVisibility());
        assertEquals(View.GONE, bag.findViewById(R.id.activity_modular_bag_footer_layout).getVisibility());
        bag.findViewById(R.id.mbe_start_shopping_button).performClick();
        // Start shopping is checked only by the intent it launches; the home screen is not built.
        assertEquals(MainActivity.class.getName(), TestShop.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUnavailableItemBlocksCheckout() throws Exception {
        // Three of a size with two left in stock.
        seedBag(603, 3);
        final ModularBagActivity bag = openBag(openHome().get());

        // One row with more than its stock is enough to show its out-of-stock label and disable
        // checkout.
        assertEquals(View.VISIBLE, rows(bag).get(0).findViewById(R.id.bag_item_out_of_stock_text_view).getVisibility());
        assertFalse(bag.findViewById(R.id.activity_modular_bag_checkout_button).isEnabled());
    }
}
