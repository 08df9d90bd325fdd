/*
 * Tests the wishlist screen opened from MainActivity's menu against the shared test shop API.
 * AccountTestSupport supplies the helpers that start the app, await API calls, read every text
 * shown and read the bag badge. Products are liked on the API and in WishListPreferences, and each
 * removal is checked in both places as well as on screen. row() finds a product's row by its title
 * after a layout pass. When the title is missing, it fails and prints the whole screen's text.
 */
package com.obvador.app.platform.view.wishlist;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.networkv2.api.WishListApi;
import com.obvador.app.platform.view.account.AccountTestSupport;
import com.obvador.app.platform.view.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static com.obvador.app.platform.view.account.AccountTestSupport.await;
import static com.obvador.app.platform.view.account.AccountTestSupport.badge;
import static com.obvador.app.platform.view.account.AccountTestSupport.open;
import static com.obvador.app.platform.view.account.AccountTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wishlist from the menu's "wishlist": list, remove, move to the bag, empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class WishListTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    /** Adds the product to the user's wishlist as a thumbnail's heart does: on the API, then locally. */
    private static void like(final int productId) {
        // await blocks until the add has finished, so the local id is recorded only after the
        // server holds it.
        await(WishListApi.WishListApiHelper.addToWishList(productId));
        WishListPreferences.addId(productId);
    }

    private static WishListActivity openWishList(final MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_wishlist);
        final WishListActivity wishList = open(WishListActivity.class);
        // Loading counts as finished once the progress bar has left the view tree; merely hiding
        // it would not end the wait.
        TestShop.waitFor("the wishlist", () -> wishList.findViewById(R.id.content_loading_progress_bar) == null);
        return wishList;
    }

    /** The row of the wishlist that shows the product title. */
    private static View row(final WishListActivity wishList, final String title) {
        // The layout pass gives the RecyclerView its children. Only rows laid out for the visible
        // area are searched, so a product further down the list would not be found.
        final RecyclerView list = (RecyclerView) TestShop.layout(wishList, 1600).findViewById(R.id.activity_wish_list_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.item_wish_list_title_text_view);
            // contentEquals compares characters, so it also works when the shown text is a Spanned
            // rather than a String.
            if (title.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No " + title + " in the wishlist:\n" + texts(wishList));
    }

    private static List<Integer> serverIds() {
        return await(WishListApi.WishListApiHelper.fetchWishListProductIds());
    }

    private static void remove(final WishListActivity wishList, final String title) {
        row(wishList, title).findViewById(R.id.item_wish_list_delete_image_view).performClick();
        // Deleting asks for confirmation, which AccountTestSupport.confirm() accepts.
        AccountTestSupport.confirm();
    }

    @Test
    public void theWishlistListsItsProductsAndMovesOneToTheBagInTheChosenSize() {
        like(4);
        like(1);
        final WishListActivity wishList = openWishList(AccountTestSupport.startApp());
        final String shown = texts(wishList);
        // Newest first: id 4 (Linen Blouse) was liked before id 1 (Wrap Midi Dress), yet the dress
        // is listed first. The full text is the failure message.
        assertTrue(shown, shown.indexOf("Wrap Midi Dress") < shown.indexOf("Linen Blouse"));
        assertTrue(shown, shown.contains("£32.00"));

        row(wishList, "Wrap Midi Dress").findViewById(R.id.item_wish_list_add_to_bag_button).performClick();
        TestShop.waitFor("the size chooser", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.fragment_select_size_number_picker) != null);
        final Dialog chooser = ShadowDialog.getLatestDialog();
        ((NumberPicker) chooser.findViewById(R.id.fragment_select_size_number_picker)).setValue(1);
        chooser.findViewById(R.id.fragment_select_size_continue_button).performClick();

        // A badge of "1" shows that the bag has changed; the bag is then read back from the API to
        // check which size went in.
        TestShop.waitFor("the bag", () -> "1".equals(badge(wishList)));
        final List<BagItem> bag = await(BagApi.BagCalls.getBagItems(new HashMap<String, String>()));
        assertEquals(1, bag.size());
        assertEquals(102, bag.get(0).productSizeID);
    }

    @Test
    public void removingItemsDropsTheirIdsAndTheLastLeavesTheEmptyView() {
        like(11);
        like(4);
        final WishListActivity wishList = openWishList(AccountTestSupport.startApp());

        remove(wishList, "Linen Blouse");
        // Waits on the local id (4 is Linen Blouse), then checks that the server kept only 11.
        TestShop.waitFor("the removal", () -> !WishListPreferences.contains(4));
        assertEquals(Collections.singletonList(11), serverIds());
        assertTrue(WishListPreferences.contains(11));
        assertFalse(texts(wishList).contains("Linen Blouse"));

        remove(wishList, "Leather Tote Bag");
        // Checked with no wait: the empty view appears as soon as the last row is confirmed, while
        // the id clearing from the preferences is polled for.
        assertTrue(texts(wishList).contains("Your wish list is empty"));
        TestShop.waitFor("the last removal", () -> !WishListPreferences.contains(11));
        assertTrue(serverIds().isEmpty());

        // Start shopping returns to MainActivity; opening the wishlist again from there still
        // shows it empty, because the server has no ids left.
        wishList.findViewById(R.id.wle_start_shopping_button).performClick();
        final MainActivity home = open(MainActivity.class);
        assertTrue(texts(openWishList(home)).contains("Your wish list is empty"));
    }
}
