/*
 * Opens product detail pages in Robolectric with native graphics against the stub shop API. It
 * checks which content blocks appear, and what the colour swatches, add to bag, wishlist heart,
 * images, description, video and share controls lead to. open builds a page from a Product
 * carrying only an id and external id, and shown waits for the block list and lays it out. The
 * activity field holds the latest page, so title and text read from it. Server state is read back
 * with Screens.fetch over the app's own API calls, and before each test the screen settings are
 * reloaded and the recently viewed store is cleared.
 */
package com.obvador.app.platform.view.modularPDP;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.data.repository.RecentProductRepository;
import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.networkv2.api.WishListApi;
import com.obvador.app.platform.util.images.TouchImageView;
import com.obvador.app.platform.view.common.ProgressImageView;
import com.obvador.app.platform.view.contentBlocks.Screens;
import com.obvador.app.platform.view.product.ProductImageFullScreenActivity;
import com.obvador.app.platform.view.product.colorSwatch.ColorSwatchImageView;
import com.obvador.app.platform.view.product.thumbnail.FavouriteImageView;

import io.realm.Realm;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product detail page, built from its blocks, and what its controls lead to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModularPDPActivityTest {

    /**
     * The page last opened by open(); a second open() in one test replaces it, and every helper
     * reads from this one.
     */
    private ModularPDPActivity activity;

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    @Before
    public void settings() {
        // Loaded before each test, ahead of any page being built.
        Screens.loadSettings();
        // the in-memory store outlives the test's app; each test starts as a fresh install
        new RecentProductRepository(Realm.getDefaultInstance()).clear();
    }

    /**
     * The Product passed in carries only id and externalID; the titles and prices the tests check
     * are not set here.
     */
    private RecyclerView open(final int id, final String externalId) {
        final Product product = new Product();
        product.id = id;
        product.externalID = externalId;
        activity = Robolectric.buildActivity(ModularPDPActivity.class,
                ModularPDPActivity.createIntent(RuntimeEnvironment.getApplication(), product)).setup().get();
        return shown();
    }

    private RecyclerView shown() {
        // Waits until at least one RecyclerView is in the window, lays out, and returns the first
        // one found, which the tests treat as the block list.
        TestShop.waitFor("the product", () -> Screens.all(activity.getWindow().getDecorView(), RecyclerView.class).size() > 0);
        TestShop.layout(activity, 3000);
        return Screens.all(activity.getWindow().getDecorView(), RecyclerView.class).get(0);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.content_block_product_info_title_text_view)).getText().toString();
    }

    @Test
    public void productPageShowsItsBlocksInOrderAndJoinsTheRecentlyViewed() {
        final RecyclerView blocks = open(1, "OBV-1001");

        // The action bar shows only the first part of the name, while the info block shows the
        // full product name.
        assertEquals("Northfield", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Northfield Wrap Midi Dress", title());
        final View root = activity.getWindow().getDecorView();
        assertTrue(Screens.hasText(root, "£59.00"));
        // info; colours; description; sizes; size guide; delivery; share (video is on)
        assertEquals(Arrays.asList(14, 13, 15, 4, 1, 2, 4, 1, 1, 13, 2, 13, 2, 4, 6), Screens.types(blocks));
        // The sizes block lists the size names joined by a comma and a space.
        assertTrue(Screens.hasText(root, "8, 10, 12, 14"));

        // the next product page lists this one in its recently viewed carousel
        final RecyclerView next = open(7, "OBV-1007");
        // The second open() replaces activity, so the text check runs on the new page, where the
        // carousel shows the first product's short name.
        assertTrue(Screens.types(next).contains(20));
        assertTrue(Screens.hasText(activity.getWindow().getDecorView(), "Wrap Midi Dress"));
    }

    @Test
    public void aColourShowsThatColoursProductWithItsSpecialPrice() {
        open(1, "OBV-1001");
        final View root = activity.getWindow().getDecorView();
        assertTrue(Screens.hasText(root, "Red"));

        // Index 1 picks the second swatch on the page.
        Screens.all(root, ColorSwatchImageView.class).get(1).performClick();
        // layout() sits inside the condition so that each poll lays the page out again before
        // looking for "Navy"; the null check only lets the call take part in the boolean
        // expression.
        TestShop.waitFor("the navy dress", () -> TestShop.layout(activity, 3000) != null && Screens.hasText(root, "Navy"));
        // The navy product has a special price, so the info block shows the normal price as "Was"
        // and the special price as "Now".
        assertEquals("Was £59.00", text(R.id.content_block_product_info_normal_price_text_view));
        assertEquals("Now £45.00", text(R.id.content_block_product_info_special_price_text_view));
    }

    private String text(final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the bag back through the app's BagApi call with an empty string map, so it sees the
     * same bag the page posts to.
     */
    private static List<BagItem> bag() {
        return Screens.fetch(BagApi.BagCalls.getBagItems(new HashMap<String, String>()));
    }

    @Test
    public void addToBagAsksForASizeThenPostsItAndTheBadgeCountsIt() {
        open(1, "OBV-1001");
        // A product with several sizes opens a size chooser dialog instead of posting at once.
        activity.findViewById(R.id.content_block_product_info_add_to_bag_button).performClick();
        TestShop.waitFor("the size chooser", () -> ShadowDialog.getLatestDialog() != null);

        final Dialog chooser = ShadowDialog.getLatestDialog();
        ((NumberPicker) chooser.findViewById(R.id.fragment_select_size_number_picker)).setValue(1);
        // Picker value 1 selects the second entry; continuing posts that size, which the server
        // then holds as size 102.
        chooser.findViewById(R.id.fragment_select_size_continue_button).performClick();
        final TextView badge = (TextView) activity.findViewById(R.id.menu_bag_badge_count);
        // The badge must both read 1 and be on screen.
        TestShop.waitFor("the badge", () -> "1".equals(badge.getText().toString()) && badge.isShown());

        final List<BagItem> bag = bag();
        assertEquals(1, bag.size());
        assertEquals(102, bag.get(0).productSizeID);
    }

    @Test
    public void theSizeChooserOfAClearanceProductShowsTheClearancePrice() {
        open(5, "OBV-1005");
        activity.findViewById(R.id.content_block_product_info_add_to_bag_button).performClick();
        TestShop.waitFor("the size chooser", () -> ShadowDialog.getLatestDialog() != null);

        final NumberPicker sizes = (NumberPicker) ShadowDialog.getLatestDialog()
                .findViewById(R.id.fragment_select_size_number_picker);
        // Each entry is the size name, a dash and the clearance price.
        assertEquals(Arrays.asList("XS - Clearance £19.60", "S - Clearance £19.60", "M - Clearance £19.60", "L - Clearance £19.60"),
                Arrays.asList(sizes.getDisplayedValues()));
    }

    @Test
    public void aOneSizeProductGoesStraightToTheBagAndAnUnavailableOneIsRefused() {
        // Product 11 has one size, so the tap posts it without a chooser; the wait polls the
        // server until the line arrives.
        open(11, "OBV-1011");
        activity.findViewById(R.id.content_block_product_info_add_to_bag_button).performClick();
        TestShop.waitFor("the bag", () -> bag().size() == 1);
        assertEquals(1101, bag().get(0).productSizeID);

        open(13, "OBV-1013");
        activity.findViewById(R.id.content_block_product_info_add_to_bag_button).performClick();
        // The refusal is read straight after the click with no wait, so it must be shown
        // synchronously.
        final Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(Screens.hasText(refusal.getWindow().getDecorView(), "This product is not available at the moment."));
        // The bag still holds only the one earlier line.
        assertEquals(1, bag().size());
    }

    @Test
    public void theHeartAddsTheProductToTheWishlistAndRemovesIt() {
        open(1, "OBV-1001");
        final FavouriteImageView heart = (FavouriteImageView) activity.findViewById(R.id.content_block_product_info_favorite_image_view);

        heart.performClick();
        // Each tap is checked against the server's wishlist ids, not against the heart's look; the
        // second wait needs the list fully empty.
        TestShop.waitFor("added", () -> Screens.fetch(WishListApi.WishListApiHelper.fetchWishListProductIds()).contains(1));
        heart.performClick();
        TestShop.waitFor("removed", () -> Screens.fetch(WishListApi.WishListApiHelper.fetchWishListProductIds()).isEmpty());
    }

    @Test
    public void anImageOpensFullScreenWhereItZooms() {
        open(1, "OBV-1001");
        // Takes the first image view inside the pager.
        final View image = Screens.all(activity.findViewById(R.id.content_block_product_info_image_view_pager),
                ProgressImageView.class).get(0);
        image.performClick();
        // Tapping only records an intent, so the full-screen activity is built from it next.
        final Intent intent = TestShop.nextStarted();
        assertEquals(ProductImageFullScreenActivity.class.getName(), intent.getComponent().getClassName());

        final ProductImageFullScreenActivity full = Robolectric.buildActivity(ProductImageFullScreenActivity.class, intent).setup().get();
        TestShop.layout(full, 800);
        final TouchImageView zoomable = Screens.all(full.getWindow().getDecorView(),
                TouchImageView.class).get(0);
        // Waits until the drawable is set and the view is shown, so the fitted matrix is read only
        // after the image is in place.
        Screens.waitFor("the image", () -> zoomable.getDrawable() != null && zoomable.isShown());
        // The nine matrix values of the fitted image are the baseline for the zoom check.
        final float[] fitted = new float[9];
        zoomable.getImageMatrix().getValues(fitted);

        final long now = SystemClock.uptimeMillis();
        // Two taps at the same point (240, 400): the downs are sent at now and now + 100 ms, each
        // followed by an up 20 ms later, and the view must take them as a double tap.
        for (int tap = 0; tap < 2; tap++) {
            zoomable.dispatchTouchEvent(MotionEvent.obtain(now, now + tap * 100, MotionEvent.ACTION_DOWN, 240, 400, 0));
            zoomable.dispatchTouchEvent(MotionEvent.obtain(now, now + tap * 100 + 20, MotionEvent.ACTION_UP, 240, 400, 0));
        }
        final float[] zoomed = new float[9];
        zoomable.getImageMatrix().getValues(zoomed);
        // Scale X must be twice the fitted scale within 0.01; a fitted scale of 0.5, for example,
        // must become 1.0.
        assertEquals(2 * fitted[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void theDescriptionVideoAndShareLeadOn() {
        open(3, "OBV-1003");
        final View root = activity.getWindow().getDecorView();
        // The description row is found by its text and tapped.
        Screens.tapRow(root, "Floaty tiered maxi dress in cotton voile with a smocked bodice.");
        Intent next = TestShop.nextStarted();
        assertEquals(ProductDescriptionActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.content_block_product_info_video_image_view).performClick();
        next = TestShop.nextStarted();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());

        // Index 1 picks the second ShareImageView on the page.
        Screens.all(root, ShareImageView.class).get(1).performClick();
        next = TestShop.nextStarted();
        // Sharing starts a chooser whose wrapped intent carries the text: the phrase, the product
        // name, then the endpoint followed by web/product/ and the product id.
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        final Intent share = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have a look at Tiered Maxi Dress " + TestShop.api().endpoint() + "web/product/3", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
