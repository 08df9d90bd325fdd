/*
 * Robolectric tests of the product list screen against the test API. They cover a category list
 * that loads page by page and pulls to refresh, sorting, dynamic and static filters, search
 * results and the empty search view, thumbnails leading to a detail or a group list, a list built
 * from a given filtered result, and the favourite heart. Helpers lay the window out before reading
 * the grid's child rows, and tests wait on those rows because loads finish later than the calls
 * that start them. Screens started for a result are built by open from the recorded intent, and
 * finish hands their result back. Filter flows therefore run list, filters, selection and back in
 * that order.
 */
package com.obvador.app.platform.view.product.plp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.obvador.app.platform.CatalogueSupport;
import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.data.repository.RecentProductRepository;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.model.ConfigItem;
import com.obvador.app.platform.model.FilteredResult;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.util.SettingsLoader;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;
import com.obvador.app.platform.view.product.filters.FiltersActivity;
import com.obvador.app.platform.view.product.filters.FiltersSelectionActivity;
import com.obvador.app.platform.view.product.filtersStatic.StaticFilterActivity;
import com.obvador.app.platform.view.product.thumbnail.FavouriteImageView;
import com.obvador.app.platform.view.wishlist.WishListPreferences;

import io.realm.Realm;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product list of a category, a search, a filtered result and a group product. */
@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    /**
     * The eight titles the Women category shows by default, in grid order. The wrap dress appears
     * twice, so comparisons use lists rather than sets.
     */
    private static final List<String> WOMEN = Arrays.asList("Northfield Wrap Midi Dress", "Northfield Wrap Midi Dress",
            "Northfield Tiered Maxi Dress", "Northfield Linen Blouse", "Sea & Co Striped Breton Top",
            "Hearth Cable Knit Jumper", "Northfield Summer Outfit", "Hearth Knit and Scarf Set");

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    static void settings(final String key, final String value) {
        // Wraps one key and value in a ConfigItem and applies it through the remote settings path,
        // as a server value would be applied.
        final ConfigItem item = new ConfigItem();
        item.key = key;
        item.value = value;
        SettingsLoader.applyRemoteSettings(Arrays.asList(item));
    }

    private static ProductListActivity women() {
        final Category women = new Category();
        women.categoryId = 1;
        women.title = "Women";
        // Opens category 1 with its Category object and waits until exactly eight products are
        // shown.
        return show(ProductListActivity.createCategoryIntent(RuntimeEnvironment.getApplication(), 1, women), 8);
    }

    private static ProductListActivity show(final Intent intent, final int count) {
        final ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        // Waits until the grid shows exactly count titles. titles lays the window out on each
        // poll, so newly bound rows are counted.
        TestShop.waitFor(count + " products", () -> titles(screen).size() == count);
        return screen;
    }

    private static void waitForLoad(final Activity screen) {
        final View progress = screen.findViewById(R.id.product_activity_list_progress_bar);
        // The main progress bar going GONE marks the end of a load.
        TestShop.waitFor("the list to load", () -> progress.getVisibility() == View.GONE);
    }

    private static RecyclerView grid(final Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.product_activity_list_recycler_view);
    }

    /** The titles the grid shows, in order. */
    static List<String> titles(final Activity screen) {
        // Laying out first makes the RecyclerView create and bind its visible rows. Only attached
        // children are read, so rows below the laid-out height are not counted.
        TestShop.layout(screen, 6000);
        final RecyclerView list = grid(screen);
        final List<String> titles = new ArrayList<>();
        // A missing or hidden grid gives an empty list instead of failing, so waits can poll
        // before the grid appears.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.base_product_thumbnail_view_body_title_text_view)).getText().toString());
        }
        return titles;
    }

    private static View thumbnail(final Activity screen, final String title) {
        TestShop.layout(screen, 6000);
        final RecyclerView list = grid(screen);
        // Only attached children are searched. A title not among them fails with an AssertionError
        // that names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView text = (TextView) list.getChildAt(i).findViewById(R.id.base_product_thumbnail_view_body_title_text_view);
            // The first match wins, so with duplicate titles the upper thumbnail is returned.
            if (text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no thumbnail " + title);
    }

    /** Clicks the list row that shows the text, in a RecyclerView of the screen. */
    private static void clickRow(final Activity screen, final int listId, final int textId, final String text, final int clickId) {
        TestShop.layout(screen, 6000);
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row is matched by its textId view, but the click goes to the clickId view inside
            // the same row.
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) {
                list.getChildAt(i).findViewById(clickId).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String rowValues(final FiltersActivity filters, final String name) {
        TestShop.layout(filters, 6000);
        final RecyclerView list = (RecyclerView) filters.findViewById(R.id.activity_filters_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the values summary beside the named filter, for example the chosen brands
            // joined by a comma and a space.
            if (((TextView) list.getChildAt(i).findViewById(R.id.activity_filters_filter_name_text_view)).getText().toString().equals(name)) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.activity_filters_filter_values_text_view)).getText().toString();
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Runs the screen opened for a result and hands its result back to the one that opened it. */
    private static <T extends Activity> T open(final Activity from, final Class<T> type) {
        // Takes the next intent started for a result from the opener's shadow. The class check
        // fails clearly if a different screen was started.
        final ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private static void finish(final Activity from, final Activity opened) {
        assertTrue(opened.isFinishing());
        // The opened screen must already be finishing. receiveResult finds the request code by
        // matching the opened screen's intent, so the opener gets its own code with the result
        // code and data.
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /**
     * Drags a finger down the list, as a user's pull to refresh does. The layout tells its listener
     * when its spinner's animation ends, which Robolectric's animation runner does not report to the
     * spinner view, so that end is reported here.
     */
    private static void pull(final SwipeRefreshLayout refresh, final View list) throws Exception {
        // All events share one timestamp. The finger goes down at y 100 and moves in 100 pixel
        // steps to 1200, twelve moves in all, then lifts at 1300. That distance is enough for the
        // layout to start refreshing.
        final long now = SystemClock.uptimeMillis();
        float y = 100;
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, y, 0));
        for (; y < 1300; y += 100) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 240, y, 0));
        assertTrue(refresh.isRefreshing());
        // The spinner is whichever of the first two children is not the list, so the order they
        // were added in does not matter.
        final View spinner = refresh.getChildAt(0) == list ? refresh.getChildAt(1) : refresh.getChildAt(0);
        // View's onAnimationEnd is protected, so reflection is used to call it on the spinner.
        final Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    @Test
    public void categoryListLoadsPageByPageStopsAtTheLastAndRefreshes() throws Exception {
        final ProductListActivity screen = women();
        assertEquals(WOMEN, titles(screen));
        final View more = screen.findViewById(R.id.product_activity_list_more_data_progress_bar);
        // After rebinding and another layout, the bottom more-data spinner must stay GONE, because
        // no further page loads once the last one is shown.
        grid(screen).getAdapter().notifyDataSetChanged();
        TestShop.layout(screen, 6000);
        assertEquals(View.GONE, more.getVisibility());

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.product_activity_list_swipe_refresh_layout);
        assertTrue(refresh.isEnabled());
        // Records the adapter's item count at each full data change, to capture the steps the
        // refresh goes through.
        final List<Integer> shown = new ArrayList<>();
        grid(screen).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.add(grid(screen).getAdapter().getItemCount());
            }
        });
        pull(refresh, grid(screen));
        // The refresh is over only when the spinner has stopped and the grid shows all eight rows
        // again.
        TestShop.waitFor("the refreshed list", () -> !refresh.isRefreshing() && titles(screen).size() == 8);
        // the list went back to the first page's 6 rows, then the second page followed
        assertEquals(Arrays.asList(6, 8), shown);
        assertEquals(WOMEN, titles(screen));
    }

    @Test
    public void sortDialogReordersTheListAndShowsTheChosenLabel() {
        final ProductListActivity screen = women();
        final TextView sort = (TextView) screen.findViewById(R.id.product_activity_list_sort_text_view);
        sort.performClick();
        // The dialog is awaited because it may not be showing right after the click.
        TestShop.waitFor("the sort dialog", () -> ShadowDialog.getLatestDialog() != null);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.fragment_sort_radio_group)).check(R.id.action_sort_price_asc);
        // Confirms the price-ascending choice that was just checked in the radio group.
        dialog.findViewById(R.id.fragment_dialog_positive_button).performClick();

        final String label = screen.getString(R.string.sort_price_asc);
        // The label changes at once to the chosen option's string, before the reordered list
        // arrives.
        assertEquals(label, sort.getText().toString());
        // Both the count and the first title are checked, since the old list already has eight
        // rows.
        TestShop.waitFor("the sorted list", () -> titles(screen).size() == 8
                && titles(screen).get(0).equals("Sea & Co Striped Breton Top"));
        assertEquals(Arrays.asList("Sea & Co Striped Breton Top", "Northfield Linen Blouse", "Northfield Summer Outfit",
                "Northfield Wrap Midi Dress", "Northfield Wrap Midi Dress", "Hearth Cable Knit Jumper",
                "Northfield Tiered Maxi Dress", "Hearth Knit and Scarf Set"), titles(screen));
    }

    @Test
    public void dynamicFiltersNarrowTheListByRefinementAndPriceAndClear() {
        final ProductListActivity screen = women();
        screen.findViewById(R.id.product_activity_list_filter_text_view).performClick();
        final FiltersActivity filters = open(screen, FiltersActivity.class);

        // The Brand row opens the selection screen for a result from the filters screen, one level
        // below the list.
        clickRow(filters, R.id.activity_filters_recycler_view, R.id.activity_filters_filter_name_text_view, "Brand",
                R.id.activity_filters_recycler_view_row_item_container);
        final FiltersSelectionActivity selection = open(filters, FiltersSelectionActivity.class);
        clickRow(selection, R.id.activity_filters_selection_recycler_view, R.id.filter_item_name, "Hearth", R.id.filter_item_container);
        // Two brands are ticked before saving, and the filters screen then shows them together as
        // its Brand summary.
        clickRow(selection, R.id.activity_filters_selection_recycler_view, R.id.filter_item_name, "Northfield", R.id.filter_item_container);
        selection.findViewById(R.id.activity_filters_selection_save_button).performClick();
        // The selection's result goes to the filters screen, not to the list.
        finish(filters, selection);
        assertEquals("Hearth, Northfield", rowValues(filters, "Brand"));

        // the lower thumb moved to 40: the upper one stays at the top price
        final RangeBar price = (RangeBar) filters.findViewById(R.id.activity_filters_price_range_bar);
        price.setThumbIndices(40 - 19, price.getRightIndex());
        filters.findViewById(R.id.activity_filters_set_filters_button).performClick();
        // Applying the filters returns to the list, which reloads; the rows are read only after
        // that load ends.
        finish(screen, filters);
        waitForLoad(screen);
        // Five rows remain. The blouse and the outfit are gone even though their brand was picked,
        // so the price bound narrows the list as well.
        assertEquals(Arrays.asList("Northfield Wrap Midi Dress", "Northfield Wrap Midi Dress",
                "Northfield Tiered Maxi Dress", "Hearth Cable Knit Jumper", "Hearth Knit and Scarf Set"), titles(screen));

        screen.findViewById(R.id.product_activity_list_filter_text_view).performClick();
        final FiltersActivity again = open(screen, FiltersActivity.class);
        // The clear action asks for confirmation before resetting the filters.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.activity_filters_action_clear_filter));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only after the looper runs does the clear take effect, so set is tapped after it.
        ShadowLooper.idleMainLooper(); // the dialog hands the click on through a message
        again.findViewById(R.id.activity_filters_set_filters_button).performClick();
        finish(screen, again);
        // Setting with nothing chosen brings back all eight rows.
        TestShop.waitFor("the whole list again", () -> titles(screen).size() == 8);
    }

    @Test
    public void staticFiltersNarrowTheListAndClearAll() {
        // With productListFilterType set to 1, the filter tap opens StaticFilterActivity instead
        // of FiltersActivity, as the check in open shows.
        settings("productListFilterType", "1");
        final ProductListActivity screen = women();
        screen.findViewById(R.id.product_activity_list_filter_text_view).performClick();
        final StaticFilterActivity filters = open(screen, StaticFilterActivity.class);
        // The brand section is opened first, so its list view holds the brand rows to click.
        filters.findViewById(R.id.activity_filter_brand).performClick();
        clickRow(filters, R.id.activity_filter_list_view, R.id.filter_item_name, "Sea & Co", R.id.filter_item_container);
        filters.findViewById(R.id.activity_filter_set).performClick();
        finish(screen, filters);
        // Only one product matches that brand.
        TestShop.waitFor("the filtered list", () -> titles(screen).equals(Arrays.asList("Sea & Co Striped Breton Top")));

        screen.findViewById(R.id.product_activity_list_filter_text_view).performClick();
        final StaticFilterActivity again = open(screen, StaticFilterActivity.class);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_filter));
        // The wait also requires the clear-all view, since the dialog alone may be found before
        // its contents are.
        TestShop.waitFor("the clear dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.fragment_clear_filters_all) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_clear_filters_all).performClick();
        again.findViewById(R.id.activity_filter_set).performClick();
        finish(screen, again);
        TestShop.waitFor("the whole list again", () -> titles(screen).size() == 8);
    }

    @Test
    public void searchListsTheKeywordsProducts() {
        final ProductListActivity screen = show(ProductListActivity.createSearchIntent(RuntimeEnvironment.getApplication(),
                2, "shirt", "shirt"), 2);
        assertEquals(Arrays.asList("Northfield Oxford Shirt", "Northfield Oxford Shirt"), titles(screen));
        // The action bar title is the searched keyword.
        assertEquals("shirt", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void emptySearchShowsTheEmptyViewWithTheRecentlyViewedCarousel() {
        // Both settings must be applied before the screen opens, so they are in force when it
        // builds its empty view.
        settings("isProductsCarouselOnSearchEnabled", "true");
        settings("maxProductsOnProductsCarousel", "10");
        final Product seen = new Product();
        seen.id = 12;
        // Records a view of product 12 before the search, so the carousel has a recent product to
        // show.
        new RecentProductRepository(Realm.getDefaultInstance()).recordView(seen);

        final ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class,
                ProductListActivity.createSearchIntent(RuntimeEnvironment.getApplication(), 2, "zebra", "zebra")).setup().get();
        // The empty text view is only found once the empty result is shown, so the wait is on
        // finding it.
        TestShop.waitFor("the empty view", () -> screen.findViewById(R.id.plp_empty_search_result_text_view) != null);
        // The message is the no-results template with the keyword filled in.
        assertEquals(screen.getString(R.string.message_search_no_results, "zebra"),
                ((TextView) screen.findViewById(R.id.plp_empty_search_result_text_view)).getText().toString());
        final View carousel = screen.findViewById(R.id.plp_empty_search_result_recent_products_container);
        TestShop.waitFor("the carousel", () -> carousel.getVisibility() == View.VISIBLE);
    }

    @Test
    public void thumbnailsOpenTheDetailOrTheGroupList() {
        final ProductListActivity screen = women();
        // A single product opens the detail screen.
        thumbnail(screen, "Northfield Linen Blouse").performClick();
        final Intent detail = TestShop.nextStarted();
        assertEquals(ModularPDPActivity.class.getName(), detail.getComponent().getClassName());

        // A group product opens another product list of its members, with the master product panel
        // visible.
        thumbnail(screen, "Northfield Summer Outfit").performClick();
        final Intent group = TestShop.nextStarted();
        final ProductListActivity groupList = show(group, 3);
        assertEquals(Arrays.asList("Northfield Wrap Midi Dress", "Northfield Linen Blouse", "Hearth Leather Tote Bag"), titles(groupList));
        assertEquals(View.VISIBLE, groupList.findViewById(R.id.activity_product_list_master_product).getVisibility());

        // This set opens a list of its own with its two items.
        thumbnail(screen, "Hearth Knit and Scarf Set").performClick();
        final ProductListActivity byExternalIds = show(TestShop.nextStarted(), 2);
        assertEquals(Arrays.asList("Hearth Cable Knit Jumper", "Hearth Wool Scarf"), titles(byExternalIds));
    }

    @Test
    public void aFilteredResultIsShownAsGiven() {
        final FilteredResult result = new FilteredResult();
        final Product product = new Product();
        product.id = 12;
        product.title = "Wool Scarf";
        product.brand = "Hearth";
        result.products.add(product);
        final ProductListActivity screen = show(ProductListActivity.createFilteredIntent(RuntimeEnvironment.getApplication(),
                3, "Look", result), 1);
        // Only the given product is shown, and its row joins brand and title with a space.
        assertEquals(Arrays.asList("Hearth Wool Scarf"), titles(screen));
    }

    @Test
    public void favouriteToggleFollowsTheWishlist() throws Exception {
        final ProductListActivity screen = women();
        final View heart = thumbnail(screen, "Northfield Linen Blouse").findViewById(R.id.base_product_thumbnail_view_image_favorite_image_view);
        // A tap adds product 4 to the server wishlist, read back here as a list of ids, and then
        // to the local wishlist preferences.
        heart.performClick();
        TestShop.waitFor("the wishlist add", () -> CatalogueSupport.get("wishlist/ProductIDs/{appId}/{uid}").equals("[4]"));
        TestShop.waitFor("the saved heart", () -> WishListPreferences.contains(4));
        // The second tap removes product 4.
        heart.performClick();
        // the list binds the thumbnail to another product before the removal lands
        final Product other = new Product();
        other.id = 5;
        ((FavouriteImageView) heart).setProduct(other);
        // Both waits expect product 4 to be removed, so the removal must keep the product that was
        // tapped, not the one the view now holds.
        TestShop.waitFor("the wishlist remove", () -> CatalogueSupport.get("wishlist/ProductIDs/{appId}/{uid}").equals("[]"));
        TestShop.waitFor("the removed heart", () -> !WishListPreferences.contains(4));
    }
}
