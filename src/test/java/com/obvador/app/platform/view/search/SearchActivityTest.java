/*
 * Exercises the search screen under Robolectric against the shop API and the default Realm. Search
 * history is kept there by SearchRepository and cleared by noHistory before each test. openSearch
 * starts the screen from the category list's menu and returns its controller, so tests can pause
 * and resume the screen around a product list run. rows lays the list out and reads the text of
 * each row through text, whichever of three row layouts that row uses. Tests type a query, submit
 * it with the editor action or the Enter key, click rows, and check the intents started, the
 * predictions shown and the order of the history.
 */
package com.obvador.app.platform.view.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.data.repository.SearchRepository;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.model.ConfigItem;
import com.obvador.app.platform.util.SettingsLoader;
import com.obvador.app.platform.view.category.CategoryListActivity;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search history over the Realm stand-in, predictions while typing, and the lists a search opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    @Before
    public void noHistory() {
        // Saved keywords and predictions stay in the default Realm from one test to the next, so
        // each test starts with an empty history.
        new SearchRepository(Realm.getDefaultInstance()).clear();
    }

    /** The search screen, opened from the menu of another screen. */
    private static ActivityController<SearchActivity> openSearch() {
        final CategoryListActivity from = Robolectric.buildActivity(CategoryListActivity.class,
                CategoryListActivity.createIntent(RuntimeEnvironment.getApplication(), 3, "Accessories")).setup().get();
        assertTrue(from.onOptionsItemSelected(new RoboMenuItem(R.id.action_search)));
        // The controller is returned rather than the activity, so tests can pause and resume the
        // screen as the user leaves and comes back.
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static List<String> rows(final SearchActivity screen) {
        // A tall layout of 6000 pixels lets every item become a child view; rows that are never
        // laid out would be missing from the list below.
        TestShop.layout(screen, 6000);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.activity_search_v2_recycler);
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child order is the on-screen order, top row first.
            rows.add(text(list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static TextView text(final View row) {
        // History rows, saved prediction rows and live prediction rows each keep their text in a
        // different view; the first id found in the row is used.
        for (int id : new int[]{R.id.list_item_search_text, R.id.list_item_search_prediction_text, R.id.list_item_prediction_text}) {
            if (row.findViewById(id) != null) {
                return (TextView) row.findViewById(id);
            }
        }
        throw new AssertionError("not a search row");
    }

    private static void click(final SearchActivity screen, final String row) {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.activity_search_v2_recycler);
        // The row is found by its text. indexOf gives -1 for a missing row, getChildAt(-1) then
        // returns null, and performClick fails the test.
        list.getChildAt(rows(screen).indexOf(row)).performClick();
    }

    private static EditText input(final SearchActivity screen) {
        return (EditText) screen.findViewById(R.id.search_view);
    }

    /** Runs the product list a search opened, until it has loaded. */
    private static void runList(final Intent intent) {
        final ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        final View progress = list.findViewById(R.id.product_activity_list_progress_bar);
        // The list has loaded once its progress bar is gone.
        TestShop.waitFor("the product list", () -> progress.getVisibility() == View.GONE);
    }

    private static boolean emptyShown(final SearchActivity screen) {
        return screen.findViewById(R.id.activity_search_v2_empty_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void typingPredictsSubmitListsProductsAPickedPredictionOpensItsCategoryAndHistoryKeepsBoth() {
        final ActivityController<SearchActivity> controller = openSearch();
        final SearchActivity screen = controller.get();
        // With no query and no history the empty view is shown.
        assertTrue(emptyShown(screen));
        input(screen).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("a blank query opens nothing", shadowOf(screen).getNextStartedActivity());

        input(screen).setText("dress");
        // Predictions arrive asynchronously, so the test waits until the list has rows before
        // reading them.
        TestShop.waitFor("the predictions", () -> !rows(screen).isEmpty());
        assertEquals(Arrays.asList("Dresses in Women", "Maxi Dresses in Dresses", "Midi Dresses in Dresses", "Sale"), rows(screen));

        input(screen).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), search.getComponent().getClassName());
        // A typed query opens list type 2 carrying the query; a picked prediction opens type 1
        // carrying the category, as checked below.
        assertEquals(2, search.getIntExtra("productListType", 0));
        assertEquals("dress", search.getStringExtra("query"));
        // The search screen is paused while the product list runs and resumed afterwards; the
        // history checked next is read after that resume.
        controller.pause();
        runList(search);
        controller.resume();

        click(screen, "Maxi Dresses in Dresses");
        final Intent category = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, category.getIntExtra("productListType", 0));
        assertEquals(111, ((Category) category.getSerializableExtra("category")).categoryId);

        // An empty query shows the history, newest first: the prediction picked just now comes
        // before the earlier search for dress.
        input(screen).setText("");
        assertEquals(Arrays.asList("Maxi Dresses in Dresses", "dress"), rows(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_search_v2_title_layout).getVisibility());

        // The clear button empties the list on screen and also the history stored in the
        // repository.
        screen.findViewById(R.id.activity_search_v2_clear).performClick();
        assertTrue(emptyShown(screen));
        assertTrue(new SearchRepository(Realm.getDefaultInstance()).getSearchItems().isEmpty());
    }

    @Test
    public void aSearchRepeatedFromHistoryMovesToTheTopOnceAndASavedPredictionOpensItsCategory() {
        final ActivityController<SearchActivity> controller = openSearch();
        final SearchActivity screen = controller.get();
        input(screen).setText("scarves");
        // Waits for exactly the one prediction, so the click below lands on it.
        TestShop.waitFor("the prediction", () -> rows(screen).equals(Arrays.asList("Scarves in Accessories")));
        click(screen, "Scarves in Accessories");
        input(screen).setText("shirt");
        input(screen).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        controller.pause();
        runList(shadowOf(screen).getNextStartedActivity());
        controller.resume();
        input(screen).setText("");
        // The search for shirt came after the picked prediction, so shirt is listed first.
        assertEquals(Arrays.asList("shirt", "Scarves in Accessories"), rows(screen));

        // Picking the saved prediction opens category 32 and, after a resume, moves that
        // prediction back to the top; the history still has two rows, with no duplicate.
        click(screen, "Scarves in Accessories");
        final Intent category = shadowOf(screen).getNextStartedActivity();
        assertEquals(32, ((Category) category.getSerializableExtra("category")).categoryId);
        controller.pause();
        controller.resume();
        assertEquals(Arrays.asList("Scarves in Accessories", "shirt"), rows(screen));

        // Repeating shirt from the history runs the same query again and puts it back on top.
        click(screen, "shirt");
        final Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals("shirt", again.getStringExtra("query"));
        controller.pause();
        runList(again);
        controller.resume();
        assertEquals(Arrays.asList("shirt", "Scarves in Accessories"), rows(screen));
    }

    @Test
    public void atMostFivePredictionsAreShownAndGoWithTheQuery() {
        final SearchActivity screen = openSearch().get();
        // The query e matches more than five items; only five are shown, in the order asserted.
        input(screen).setText("e");
        TestShop.waitFor("the predictions", () -> !rows(screen).isEmpty());
        assertEquals(Arrays.asList("Women", "Dresses in Women", "Maxi Dresses in Dresses", "Midi Dresses in Dresses", "Knitwear in Women"),
                rows(screen));

        // Clearing the query with no history shows the empty view and no rows at all.
        input(screen).setText("");
        assertTrue(emptyShown(screen));
        assertEquals(Collections.emptyList(), rows(screen));
    }

    @Test
    public void theEnterKeySearchesOnce() {
        final SearchActivity screen = openSearch().get();
        input(screen).setText("dress");
        // Both halves of one Enter press are sent; only one list is started, so the second read of
        // the started activities gives null.
        input(screen).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input(screen).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("dress", shadowOf(screen).getNextStartedActivity().getStringExtra("query"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void classicSearchTypeShowsTheHistoryWhileTyping() {
        final ConfigItem classic = new ConfigItem();
        classic.key = "searchType";
        classic.value = "1";
        // The remote setting searchType set to 1 makes the screen show the history while the user
        // types, rather than predictions.
        SettingsLoader.applyRemoteSettings(Arrays.asList(classic));
        new SearchRepository(Realm.getDefaultInstance()).saveKeyword("shirt");

        final SearchActivity screen = openSearch().get();
        input(screen).setText("dress");
        // Lets 500 ms pass, so anything triggered by typing has run before the test checks that
        // only the saved keyword is shown.
        TestShop.idleFor(500);
        assertEquals(Arrays.asList("shirt"), rows(screen));
    }
}
