/*
 * Tests for the toolbar menu of the screens. A bag is posted to the server with BagApi, and the
 * badge on the home screen is checked against it. Each menu item is selected in turn and the next
 * started intent is read from TestShop.nextStarted. From the more-pages screen, the home item
 * leads back with FLAG_ACTIVITY_CLEAR_TOP. A country-selection screen shows a close icon instead
 * of the bag and finishes on the home item.
 */
package com.obvador.app.platform.view.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.PostBag;
import com.obvador.app.platform.model.PostBagItem;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.CountrySelectionSource;
import com.obvador.app.platform.view.account.MyAccountActivity;
import com.obvador.app.platform.view.main.CountrySelectionActivity;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.modularBag.ModularBagActivity;
import com.obvador.app.platform.view.page.ModularPageListActivity;
import com.obvador.app.platform.view.scan.ScanActivity;
import com.obvador.app.platform.view.search.SearchActivity;
import com.obvador.app.platform.view.store.FavouriteStoreActivity;
import com.obvador.app.platform.view.store.FindStoreActivity;
import com.obvador.app.platform.view.vouchers.VouchersDashboardActivity;
import com.obvador.app.platform.view.wishlist.WishListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The action bar menu of the screens, the bag badge, modal screens' close button. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarMenuTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    /**
     * The toolbar is looked up in the window's decor view by R.id.action_bar, not in the content
     * view.
     */
    private static Toolbar actionBar(final Activity activity) {
        return (Toolbar) activity.getWindow().getDecorView().findViewById(R.id.action_bar);
    }

    /** Puts two of a dress in the user's bag on the server. */
    private static void putTwoInBag() {
        // A single line for product size 102 with quantity 2.
        final PostBagItem item = new PostBagItem();
        item.productSizeID = 102;
        item.sku = "OBV-1001-10";
        item.quantity = 2;
        final PostBag bag = new PostBag();
        bag.bagItems = Collections.singletonList(item);
        // A one-element array, because the anonymous observer can only capture an effectively
        // final local; onCompleted flips its slot.
        final boolean[] done = new boolean[1];
        BagApi.BagCalls.postBagItems(bag).subscribe(new Observer<Message>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(final Throwable e) {
                // Any error from the post is rethrown as an AssertionError.
                throw new AssertionError(e);
            }

            @Override
            public void onNext(final Message message) {
            }
        });
        // Blocks until onCompleted has set the flag.
        TestShop.waitFor("the bag", () -> done[0]);
    }

    @Test
    public void menuOpensEachScreenAndTheBagShowsItsCount() {
        AppPreferences.setRateAppDontShowAgain(true);
        putTwoInBag();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the home screen records a screen hit whose "&cd" value is "Home".
        assertTrue(Tracker.sentHits.stream().anyMatch(hit -> "Home".equals(hit.get("&cd"))));

        final TextView count = (TextView) main.getWindow().getDecorView().findViewById(R.id.menu_bag_badge_count);
        // Expects "2" for the single line of quantity 2 posted above.
        TestShop.waitFor("the bag count", () -> "2".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, count.getVisibility());
        ((View) count.getParent()).performClick();
        assertEquals(ModularBagActivity.class.getName(), TestShop.nextStarted().getComponent().getClassName());

        final Menu menu = actionBar(main).getMenu();
        // On the home screen itself the home item is hidden.
        assertFalse(menu.findItem(R.id.action_home).isVisible());
        // LinkedHashMap keeps insertion order, so the items are selected in the listed order. Each
        // selection must return true and start its own activity next.
        final Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.action_search, SearchActivity.class);
        screens.put(R.id.action_scan, ScanActivity.class);
        screens.put(R.id.action_wishlist, WishListActivity.class);
        screens.put(R.id.action_find_store, FindStoreActivity.class);
        screens.put(R.id.action_mystore, FavouriteStoreActivity.class);
        screens.put(R.id.action_vouchers, VouchersDashboardActivity.class);
        screens.put(R.id.action_my_account, MyAccountActivity.class);
        screens.put(R.id.action_more_pages, ModularPageListActivity.class);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            assertTrue(menu.findItem(screen.getKey()).isVisible());
            assertTrue(main.onOptionsItemSelected(menu.findItem(screen.getKey())));
            assertEquals(screen.getValue().getName(), TestShop.nextStarted().getComponent().getClassName());
        }

        // From another screen the home item leads back to the home screen, which is reused.
        final ModularPageListActivity more = Robolectric.buildActivity(ModularPageListActivity.class,
                ModularPageListActivity.createIntent(main, "More")).setup().get();
        // The more-pages screen hides its own menu item.
        assertFalse(actionBar(more).getMenu().findItem(R.id.action_more_pages).isVisible());
        assertTrue(more.onOptionsItemSelected(actionBar(more).getMenu().findItem(R.id.action_home)));
        final Intent home = TestShop.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Tested as a mask, so other flags may be set along with CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void modalScreenHasTheCloseButtonAndNoMenu() {
        final CountrySelectionActivity modal = Robolectric.buildActivity(CountrySelectionActivity.class,
                CountrySelectionActivity.newIntent(RuntimeEnvironment.getApplication(),
                        CountrySelectionSource.CHANGE_COUNTRY)).setup().get();
        final Toolbar bar = actionBar(modal);
        // The modal screen has no bag item, so findItem returns null.
        assertNull(bar.getMenu().findItem(R.id.action_bag));
        // The navigation icon must come from the close drawable's resource id.
        assertEquals(R.drawable.action_button_modal_activity_close,
                shadowOf(bar.getNavigationIcon()).getCreatedFromResId());

        // The close button is delivered as the android.R.id.home menu item.
        modal.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(modal.isFinishing());
    }
}
