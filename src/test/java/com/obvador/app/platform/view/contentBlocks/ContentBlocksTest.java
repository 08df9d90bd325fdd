/*
 * Drives the app's content-block screens under Robolectric against the test shop API. For each
 * screen it checks which blocks render and which activity a tap starts. The account page is
 * reached through the home screen's menu and is checked twice: once signed out, and again after a
 * new user signs in. Product pages are built straight from an intent, as a product tile builds it.
 * A tap's started activity is read back through TestShop.nextStarted. The last test binds
 * ContentBlockAdapter directly, with blocks made in the test, to check a view holder bound twice.
 */
package com.obvador.app.platform.view.contentBlocks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Switch;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.data.repository.RecentProductRepository;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.api.ModularProductApi;
import com.obvador.app.platform.view.account.AccountTestSupport;
import com.obvador.app.platform.view.account.MyAccountActivity;
import com.obvador.app.platform.view.account.RegisterOrEditAccountActivity;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockAdapter;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;
import com.obvador.app.platform.view.product.recent.RecentProductsActivity;
import com.obvador.app.platform.view.store.FindStoreActivity;
import com.obvador.app.platform.view.vouchers.VouchersDashboardActivity;
import com.obvador.app.platform.view.wishlist.WishListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The blocks a content page of the shop API holds render and lead on. The blocks that carry
 * app objects (6, 8, 14, 15, 18, 19, 20) come from the app's own builders on the product, bag and
 * home screens; 20's links are tried here, the others in those screens' tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ContentBlocksTest {

    /**
     * Runs once before the tests. Every test here except the last one loads its page from this
     * API.
     */
    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    /** The account page, opened from the home screen's menu, with its blocks laid out. */
    private static MyAccountActivity account() {
        // Opens the account screen as a user would: the app starts, the home menu item is clicked,
        // and AccountTestSupport.open picks up the MyAccountActivity that the click started.
        final MainActivity main = AccountTestSupport.startApp();
        shadowOf(main).clickMenuItem(R.id.action_my_account);
        final MyAccountActivity account = AccountTestSupport.open(MyAccountActivity.class);
        // The blocks come from the API after the screen opens. Waiting for "Wishlist" to show
        // means callers get a page whose list is already filled.
        TestShop.waitFor("the blocks", () -> AccountTestSupport.texts(account).contains("Wishlist"));
        return account;
    }

    /**
     * Performs the tap, then returns the class name of the component in the intent that
     * TestShop.nextStarted hands back, so a test can compare it with an activity class.
     */
    private static String opened(final Runnable tap) {
        tap.run();
        return TestShop.nextStarted().getComponent().getClassName();
    }

    @Test
    public void eachBlockOfTheAccountPageRendersAndLeadsOn() {
        final MyAccountActivity account = account();
        final RecyclerView blocks = AccountTestSupport.list(account);
        // getChildAt below indexes only attached rows, so this layout pass must attach the rows up
        // to index 7 before they are read.
        final View root = TestShop.layout(account, 5000);
        // The adapter's view types, one for each block in page order: nine blocks while signed
        // out. A change in the page's data or in the adapter's type mapping changes this list.
        assertEquals(Arrays.asList(7, 5, 2, 2, 13, 17, 17, 4, 12), Screens.types(blocks));
        assertTrue(Screens.hasText(root, "Need a hand? Our team answers every day from 8am to 8pm."));
        assertTrue(Screens.hasText(root, "Sign in for your vouchers"));
        // the spacer takes the block's height (px) over its layout's 16dp
        assertEquals(16, blocks.getChildAt(7).getHeight());
        // the icon of a link with an image takes the block's size in dp
        assertEquals(48, blocks.getChildAt(5).findViewById(R.id.component_progress_image_view_image_view).getHeight());

        // Each tap is read back at once, so every assertion pairs one control with the one
        // activity it started: the first row opens the vouchers dashboard, and the login block's
        // register button opens the account form.
        assertEquals(VouchersDashboardActivity.class.getName(), opened(() -> blocks.getChildAt(0).performClick()));
        assertEquals(RegisterOrEditAccountActivity.class.getName(), opened(() ->
                root.findViewById(R.id.content_block_login_view_register_button).performClick()));
        assertEquals(WishListActivity.class.getName(), opened(() -> AccountTestSupport.tap(account, "Wishlist")));
        assertEquals(FindStoreActivity.class.getName(), opened(() -> AccountTestSupport.tap(account, "Find a store")));

        // After sign-in the same page is opened again from the home menu. It now has fourteen
        // blocks: type 1 takes the place of type 5, three more type-2 blocks follow, a 16 comes
        // before the final 4 and 12, and a 3 closes the list.
        AccountTestSupport.signInNewUser();
        final MyAccountActivity signedInAccount = account();
        final RecyclerView signedIn = AccountTestSupport.list(signedInAccount);
        final View page = TestShop.layout(signedInAccount, 5000);
        assertEquals(Arrays.asList(7, 1, 2, 2, 2, 2, 2, 13, 17, 17, 16, 4, 12, 3), Screens.types(signedIn));
        assertTrue(Screens.hasText(page, "Welcome, Sam Lee"));
        // a title block at its font size (20sp at this density)
        assertEquals(40f, Screens.text(signedIn, "My account").getTextSize(), 0.1f);

        // The switch starts checked for this user. A single performClick flips it; only the view's
        // state is asserted here.
        final Switch offers = (Switch) page.findViewById(R.id.content_block_switch);
        assertTrue(offers.isChecked());
        offers.performClick();
        assertFalse(offers.isChecked());

        // Signing out first asks for confirmation. ShadowDialog.getLatestDialog returns the most
        // recently shown dialog, which must be showing and must carry the "Log out" text.
        AccountTestSupport.tap(signedInAccount, "Sign out");
        final Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(Screens.hasText(confirm.getWindow().getDecorView(), "Log out"));
    }

    /** A product page, opened as a product tile opens it, with its blocks laid out. */
    private static ModularPDPActivity productPage(final int id, final String externalId) {
        // Only id and externalID are set on the product, the fields the page is opened with here.
        // setup runs the activity through create, start and resume.
        final Product product = new Product();
        product.id = id;
        product.externalID = externalId;
        final ModularPDPActivity page = Robolectric.buildActivity(ModularPDPActivity.class,
                ModularPDPActivity.createIntent(RuntimeEnvironment.getApplication(), product)).setup().get();
        // The page's block lists appear only once the product has loaded, so the wait ends at the
        // first RecyclerView found anywhere in the decor view.
        TestShop.waitFor("the product", () -> !Screens.all(page.getWindow().getDecorView(), RecyclerView.class).isEmpty());
        TestShop.layout(page, 5000);
        return page;
    }

    @Test
    public void theRecentlyViewedCarouselShowsAtMostTheSettingsCountAndLeadsOn() {
        // The app's start runs first so the page is built with the loaded cloud settings, which
        // hold the carousel limit asserted below.
        Screens.loadSettings();
        final RecentProductRepository views = new RecentProductRepository(Realm.getDefaultInstance());
        // The default Realm instance is shared, so anything already in it is cleared first. Only
        // the twelve views recorded below then count toward the carousel.
        views.clear();
        for (int id = 1; id <= 12; id++) {
            final Product viewed = new Product();
            viewed.id = id;
            views.recordView(viewed);
        }
        // Product 13 is opened, an id outside the recorded 1 to 12.
        final ModularPDPActivity page = productPage(13, "OBV-1013");
        final RecyclerView carousel = (RecyclerView) page.findViewById(R.id.base_content_block_recent_products_recycler_view);
        // twelve viewed products, and maxProductsOnProductsCarousel is 10
        assertEquals(10, carousel.getAdapter().getItemCount());

        page.findViewById(R.id.base_content_block_recent_products_see_all_button).performClick();
        assertEquals(RecentProductsActivity.class.getName(), TestShop.nextStarted().getComponent().getClassName());
        // The first row's title is read before the row is tapped. The started intent then carries
        // the product id, whose title is fetched from the API and must end that row text; the row
        // text is also the assertion's failure message.
        final String first = ((TextView) carousel.getChildAt(0).findViewById(R.id.recent_products_item_view_title_text_view))
                .getText().toString();
        carousel.getChildAt(0).findViewById(R.id.recent_products_item_view_root_view).performClick();
        final Intent next = TestShop.nextStarted();
        assertEquals(ModularPDPActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first, first.endsWith(productTitle(next.getIntExtra("keyProductId", 0))));
    }

    private static String productTitle(final int id) {
        // Fetches the product details for the id, with null as the second argument, and blocks in
        // Screens.fetch until the first answer arrives or the call fails.
        return Screens.fetch(ModularProductApi.ModularProductApiHelper.fetchProductDetails(id, null)).title;
    }

    private static ViewGroup.MarginLayoutParams margins(final View root, final String text) {
        // Screens.text throws an AssertionError when no shown view has exactly this text. The cast
        // assumes the view's parent gives margin layout params.
        return (ViewGroup.MarginLayoutParams) Screens.text(root, text).getLayoutParams();
    }

    @Test
    public void aBlocksOwnMarginsAreAppliedInDpAndALinkWithoutThemGetsTheDefault() {
        Screens.loadSettings();
        final View root = productPage(1, "OBV-1001").getWindow().getDecorView();
        // the "Description" title: 16dp above and at the sides, none below (2 px a dp here)
        final ViewGroup.MarginLayoutParams title = margins(root, "Description");
        assertEquals(Arrays.asList(32, 32, 32, 0), Arrays.asList(title.leftMargin, title.topMargin, title.rightMargin, title.bottomMargin));
        // the description link: 4dp above, 10dp below
        final ViewGroup.MarginLayoutParams description = (ViewGroup.MarginLayoutParams) root
                .findViewById(R.id.content_block_link_view_text_view).getLayoutParams();
        assertEquals(Arrays.asList(32, 8, 32, 20), Arrays.asList(description.leftMargin, description.topMargin,
                description.rightMargin, description.bottomMargin));
        // the size guide link has no margins of its own: the 16dp default all round
        final ViewGroup.MarginLayoutParams sizeGuide = margins(root, "Size guide");
        assertEquals(Arrays.asList(32, 32, 32, 32), Arrays.asList(sizeGuide.leftMargin, sizeGuide.topMargin,
                sizeGuide.rightMargin, sizeGuide.bottomMargin));
    }

    private static ContentBlock block(final int type, final String link) {
        // The two blocks of the last test are built here with the same title, the same 600 by 300
        // size and a span of 1 of 1. That way the link is the only field that differs between the
        // two binds.
        final ContentBlock block = new ContentBlock();
        block.type = type;
        block.title = "Wishlist";
        block.link = link;
        block.width = 600;
        block.height = 300;
        block.spanCountItem = 1;
        block.spanTotalCount = 1;
        return block;
    }

    /** A linked block's view, bound again by the list to a block without a link, opens nothing. */
    @Test
    public void aBlockViewReboundToABlockWithoutALinkOpensNothing() {
        // A bare Activity hosts the adapter, so no app screen or API call takes part.
        final Activity host = Robolectric.setupActivity(Activity.class);
        // The same check runs for both banner types; the failure message names the type.
        for (int type : new int[]{ContentBlock.TYPE_BANNER, ContentBlock.TYPE_HOME_BANNER}) {
            final ContentBlockAdapter adapter = new ContentBlockAdapter(host,
                    new ArrayList<>(Arrays.asList(block(type, "wishlist"), block(type, ""))));
            // One holder is created and bound first to position 0, then to position 1, the way the
            // list reuses a view. A click handler left over from the first bind would start an
            // activity here.
            final ContentBlockAdapter.BlockViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), type);
            adapter.onBindViewHolder(holder, 0);
            adapter.onBindViewHolder(holder, 1);
            holder.itemView.performClick();
            // getNextStartedActivity returns null when nothing was started after the click.
            assertNull("type " + type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
