/*
 * Opens the "Spring lookbook" from the "More" page list under Robolectric with native graphics. It
 * checks the lookbook's three image pages: the hotspots laid over each image, the product a
 * hotspot opens, when the shop-the-look button shows, and what product list it opens. Before each
 * test the cloud settings load, the page list is built, its row is tapped, and LookbookActivity is
 * built from the intent that the tap started. page() moves the pager and waits for the shown
 * page's image; hotspots() then reads the views that were added over that page.
 */
package com.obvador.app.platform.view.lookbook;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.FilteredResult;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.contentBlocks.Screens;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;
import com.obvador.app.platform.view.page.ModularPageListActivity;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A lookbook's images, their hotspots and "shop the look". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookbookActivityTest {

    private LookbookActivity book;
    private ViewPager pager;

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    @Before
    public void openTheLookbookFromTheMorePages() {
        Screens.loadSettings();
        final ModularPageListActivity more = Robolectric.buildActivity(ModularPageListActivity.class,
                ModularPageListActivity.createIntent(RuntimeEnvironment.getApplication(), "More")).setup().get();
        // Each round lays the page list out and then looks for the lookbook's row, since the pages
        // arrive from the API after the activity starts.
        TestShop.waitFor("the pages", () -> TestShop.layout(more, 2000) != null
                && Screens.hasText(more.getWindow().getDecorView(), "Spring lookbook"));
        Screens.tapRow(more.getWindow().getDecorView(), "Spring lookbook");
        // The activity is built from the started intent, so it receives exactly the extras the
        // row's tap put in.
        book = Robolectric.buildActivity(LookbookActivity.class, TestShop.nextStarted()).setup().get();
        pager = (ViewPager) book.findViewById(R.id.activity_lookbook_viewpager);
        TestShop.waitFor("the images", () -> pager.getAdapter() != null);
    }

    /** The shown page: its root, once its image has loaded and laid out. */
    private ViewGroup page(final int index) {
        // With smooth scrolling off, the pager jumps straight to the page.
        pager.setCurrentItem(index, false);
        final ViewGroup[] shown = new ViewGroup[1];
        // The pager also keeps neighbouring pages as children. The shown page is the child whose
        // left edge equals the pager's scroll offset and whose image is shown. Screens.waitFor
        // lets the clock run 50 ms each round, so the image loader's delayed work can finish.
        Screens.waitFor("page " + index, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                final View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getScrollX()
                        && child.findViewById(R.id.fragment_lookbook_image_view).isShown()) {
                    shown[0] = (ViewGroup) child;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The hotspots laid over the page's image (the views added after the layout's own three). */
    private static List<View> hotspots(final ViewGroup page) {
        final List<View> spots = new ArrayList<>();
        // Children from index 3 on are the hotspots, so a page with three or fewer children yields
        // an empty list.
        for (int i = 3; i < page.getChildCount(); i++) {
            spots.add(page.getChildAt(i));
        }
        return spots;
    }

    @Test
    public void aHotspotOpensItsProductAndShopTheLookListsTheImagesProducts() {
        assertEquals(3, pager.getAdapter().getCount());

        // The first image has two hotspots and no visible shop-the-look button. Tapping its first
        // hotspot opens product 1 with its external id in the intent.
        final ViewGroup first = page(0);
        Screens.waitFor("the hotspots", () -> hotspots(first).size() == 2);
        assertFalse(first.findViewById(R.id.fragment_lookbook_shopit_button).isShown());
        hotspots(first).get(0).performClick();
        final Intent product = TestShop.nextStarted();
        assertEquals(ModularPDPActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1, product.getIntExtra("keyProductId", 0));
        assertEquals("OBV-1001", product.getStringExtra("keyExternalProductID"));

        // On the second image the button opens a product list titled after the lookbook, holding
        // that image's products in the order 7, 9, 10.
        page(1).findViewById(R.id.fragment_lookbook_shopit_button).performClick();
        final Intent list = TestShop.nextStarted();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Spring lookbook", list.getStringExtra("title"));
        final List<Integer> ids = new ArrayList<>();
        for (final Product p : ((FilteredResult) list.getSerializableExtra("filteredResult")).products) {
            ids.add(p.id);
        }
        assertEquals(Arrays.asList(7, 9, 10), ids);
    }

    @Test
    public void aHotspotSitsOnItsPointOfTheFittedImageAndHidesShopTheLook() {
        final ViewGroup last = page(2);
        Screens.waitFor("the hotspot", () -> hotspots(last).size() == 1);
        // this image has products besides its hotspot, yet only the hotspot leads to them
        assertFalse(last.findViewById(R.id.fragment_lookbook_shopit_button).isShown());

        final ImageView image = (ImageView) last.findViewById(R.id.fragment_lookbook_image_view);
        // The point 300, 260 is given in the image's own coordinates. The image matrix maps it to
        // where it is drawn in the view, and the hotspot's centre, taken from its position in the
        // page, must fall within 1.5 px of that point in each axis.
        final float[] point = {300, 260};
        image.getImageMatrix().mapPoints(point);
        final View spot = hotspots(last).get(0);
        assertTrue(spot.isShown());
        assertEquals(point[0], spot.getLeft() + spot.getWidth() / 2f, 1.5f);
        assertEquals(point[1], spot.getTop() + spot.getHeight() / 2f, 1.5f);
    }
}
