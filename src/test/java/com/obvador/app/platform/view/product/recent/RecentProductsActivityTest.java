/*
 * Robolectric tests of recently viewed products. Opening a product's detail records a view in the
 * device's Realm store. The detail screen's carousel leads through see all to the recent products
 * screen, and clearing that screen empties both the device and the server. Each test starts with
 * the device store cleared, and view waits for each recorded view so views land in a known order.
 */
package com.obvador.app.platform.view.product.recent;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.data.repository.RecentProductRepository;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.contentBlocks.Screens;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Products viewed are kept on the device, listed from the server, and cleared on both. */
@RunWith(RobolectricTestRunner.class)
public class RecentProductsActivityTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    @Before
    public void freshInstall() {
        Screens.loadSettings();
        // the in-memory store outlives the test's app; each test starts as a fresh install
        new RecentProductRepository(Realm.getDefaultInstance()).clear();
    }

    private static RecentProductRepository viewed() {
        // A new repository on the default Realm for each call, so each read sees the views stored
        // so far.
        return new RecentProductRepository(Realm.getDefaultInstance());
    }

    /** Opens a product's detail screen, which records the view once it has loaded. */
    private static ModularPDPActivity view(final int id, final int viewsAfter) {
        final Product product = new Product();
        product.id = id;
        final ModularPDPActivity detail = Robolectric.buildActivity(ModularPDPActivity.class,
                ModularPDPActivity.createIntent(RuntimeEnvironment.getApplication(), product)).setup().get();
        // The post body lists views newest first, so the wait checks the count and that this
        // product leads. Viewing an id again keeps the count unchanged.
        TestShop.waitFor("the view kept", () -> viewed().buildPostBody().recentlyViewedProducts.size() == viewsAfter
                && viewed().buildPostBody().recentlyViewedProducts.get(0).productId == id);
        return detail;
    }

    private static List<String> titles(final RecentProductsActivity screen) {
        TestShop.layout(screen, 6000);
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.activity_recent_products_recycler_view);
        final List<String> titles = new ArrayList<>();
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.base_product_thumbnail_view_body_title_text_view)).getText().toString());
        }
        return titles;
    }

    /** The recently viewed screen, opened from "see all" under the detail screen's carousel. */
    private static RecentProductsActivity seeAll(final ModularPDPActivity detail) {
        // Lays the detail out on every poll, so the see all button of a newly bound carousel can
        // be found.
        TestShop.waitFor("the carousel", () -> TestShop.layout(detail, 3000)
                .findViewById(R.id.base_content_block_recent_products_see_all_button) != null);
        TestShop.layout(detail, 3000).findViewById(R.id.base_content_block_recent_products_see_all_button).performClick();
        final Intent intent = TestShop.nextStarted();
        assertEquals(RecentProductsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecentProductsActivity.class, intent).setup().get();
    }

    private static boolean empty(final RecentProductsActivity screen) {
        // Both conditions must hold: the grid is gone and the empty message text is shown.
        return screen.findViewById(R.id.activity_recent_products_recycler_view) == null
                && Screens.hasText(screen.getWindow().getDecorView(), screen.getString(R.string.recent_products_empty));
    }

    @Test
    public void viewedProductsAreListedNewestFirstOnceEachAndClearEmptiesServerAndDevice() throws Exception {
        view(12, 1);
        // 1100 ms leaves a margin past a full second, so each view gets a later time than the one
        // before.
        Thread.sleep(1100); // views are timed to the second
        view(4, 2);
        Thread.sleep(1100);
        // Viewing 12 again keeps two entries and moves 12 to the front, so a repeated product is
        // listed once.
        final ModularPDPActivity detail = view(12, 2);

        final RecentProductsActivity screen = seeAll(detail);
        TestShop.waitFor("the list", () -> !titles(screen).isEmpty());
        // Newest first: product 12 is the scarf and product 4 is the blouse.
        assertEquals(Arrays.asList("Hearth Wool Scarf", "Northfield Linen Blouse"), titles(screen));

        // The clear action confirms in a dialog.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.activity_recent_products_clear_action_button));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the click on the dialog's positive button.
        ShadowLooper.idleMainLooper();
        TestShop.waitFor("the empty screen", () -> empty(screen));
        // The device store is emptied as well.
        assertTrue(viewed().isEmpty());

        // nothing is left on the device, so a list the server still kept would show here
        final RecentProductsActivity again = Robolectric.buildActivity(RecentProductsActivity.class,
                RecentProductsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TestShop.waitFor("the empty screen", () -> empty(again));
    }
}
