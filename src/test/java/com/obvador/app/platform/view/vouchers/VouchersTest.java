/*
 * Drives the voucher screens under Robolectric against the test shop API, which is started once
 * for the class. Each test builds an activity either from an intent the app itself started, taken
 * with TestShop.nextStarted(), or from a factory method. It then polls with TestShop.waitFor until
 * the asynchronous load has filled the views, and reads their texts and visibilities. Tests that
 * apply a voucher first put a product size in the bag with putInBag. The RxJava hooks are global,
 * so resetHooks clears anything a test installed. The last four tests check single rules directly
 * on ManualVoucherActivity and VouchersAdapter.
 */
package com.obvador.app.platform.view.vouchers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.PostBag;
import com.obvador.app.platform.model.PostBagItem;
import com.obvador.app.platform.model.Voucher;
import com.obvador.app.platform.model.VoucherCategory;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.DensityUtils;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.contentBlocks.Screens;
import com.obvador.app.platform.view.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Vouchers dashboard, vouchers of a category, voucher details, apply to bag, manual voucher,
 * offers, exclusions and the "vouchers" deep links, against the stub shop API.
 */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

    /**
     * Runs once before any test in the class, so every test shares whatever TestShop.api() sets
     * up.
     */
    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    /**
     * RxJavaHooks is static, so an onError handler set by one test (the dashboard test sets one)
     * would otherwise keep collecting errors in the tests after it.
     */
    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    // ---- helpers

    /** The splash screen loads the cloud settings (the voucher date formats among them). */
    private static <T extends Activity> T open(final Class<T> type, final Intent intent) {
        // Checks that the intent targets the expected activity. A wrong navigation then fails here
        // with both class names, rather than later as a bad cast or a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the views exist, but
        // data fetched from the API may still be on its way.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(final View parent, final int id) {
        // The id must name a TextView or a subclass; if the id is not found, getText() throws a
        // NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(final Activity activity, final int id) {
        // Searches the whole window through its decor view, not only the content layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static Intent deepLink(final Activity from, final String link) {
        // The router starts the target activity instead of returning it, so nextStarted() takes
        // the started intent and the caller builds the activity from it.
        new DeepLinkRouter(from).openLink(1, link);
        return TestShop.nextStarted();
    }

    private static void putInBag(final int productSizeId) {
        final PostBagItem item = new PostBagItem();
        item.productSizeID = productSizeId;
        item.quantity = 1;
        final PostBag bag = new PostBag();
        bag.bagItems = Collections.singletonList(item);
        // A one-element array, because the lambda may only capture effectively final locals and
        // still needs to change the flag.
        final boolean[] done = new boolean[1];
        // Only onNext sets the flag, so a failed post never satisfies the wait below.
        BagApi.BagCalls.postBagItems(bag).subscribe(m -> done[0] = true);
        TestShop.waitFor("the bag item", () -> done[0]);
    }

    private static String endDate(final String endDate, final String displayFormat) throws Exception {
        // Builds the label the screen should show: the date is parsed as yyyy-MM-dd and formatted
        // in the default locale. For example, "2031-03-05" with "EEEE dd/MM" gives "Ends Wednesday
        // 05/03" in an English locale. A malformed date throws ParseException, hence the throws
        // clause.
        return "Ends " + new SimpleDateFormat(displayFormat, Locale.getDefault())
                .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(endDate));
    }

    private static VoucherDetailsActivity detailsById(final String id) {
        // This activity serves only as the starting activity that the router needs.
        final Activity host = Robolectric.buildActivity(VoucherExclusionsActivity.class).setup().get();
        final VoucherDetailsActivity details = open(VoucherDetailsActivity.class, deepLink(host, "vouchers/detail/" + id));
        // The deep link carries only the id, so the wait takes the presence of the code view as
        // the sign that the voucher is shown.
        TestShop.waitFor("the voucher", () ->
                details.findViewById(R.id.activity_voucher_details_code_number_text_view) != null);
        return details;
    }

    private static String dialogMessage() {
        // The latest dialog shown anywhere in the test. If no dialog was shown, getLatestDialog()
        // returns null and the next line throws.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the view in which an AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // ---- the tests

    @Test
    public void menuOpensDashboardWithFeaturedVouchersAndCategories() {
        Screens.loadSettings();
        AppPreferences.setRateAppDontShowAgain(true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only starts the dashboard; open() below builds it from the captured intent.
        shadowOf(main).clickMenuItem(R.id.action_vouchers);
        // an error thrown on the main thread after the fetch (the loading bar's hiding) crashes the app
        final List<Throwable> crashes = new ArrayList<>();
        // Installed before the dashboard is created, so errors from its load end up in the list
        // and the empty-list assertion below reports them.
        RxJavaHooks.setOnError(crashes::add);

        final VouchersDashboardActivity dashboard = open(VouchersDashboardActivity.class, TestShop.nextStarted());
        TestShop.waitFor("the dashboard", () ->
                dashboard.findViewById(R.id.activity_vouchers_dashboard_voucher_categories_container) != null);
        // Forces a layout pass so that the pager and the category rows have child views to read.
        TestShop.layout(dashboard, 1600);
        final ViewPager pager = (ViewPager) dashboard.findViewById(R.id.activity_vouchers_dashboard_featured_view_pager);
        // Two featured pages; the name checked next belongs to the first page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("20% off new season", text(dashboard, R.id.fragment_featured_voucher_name_text_view));
        final LinearLayout categories = (LinearLayout) dashboard.findViewById(
                R.id.activity_vouchers_dashboard_voucher_categories_container);
        // Three category rows. The second is "In store", and its voucher count is shown in
        // brackets.
        assertEquals(3, categories.getChildCount());
        assertEquals("In store", text(categories.getChildAt(1), R.id.voucher_category_row_item_title_text_view));
        assertEquals("(1)", text(categories.getChildAt(1), R.id.voucher_category_row_item_count_text_view));
        assertEquals(Collections.emptyList(), crashes);

        dashboard.findViewById(R.id.fragment_featured_voucher_discount_container).performClick();
        // The details screen receives the whole Voucher as the keyVoucher extra, not just an id.
        assertEquals("SPRING20", ((Voucher) TestShop.nextStarted().getSerializableExtra("keyVoucher")).voucherCode);
        dashboard.findViewById(R.id.activity_vouchers_dashboard_view_offers_text_view).performClick();
        assertEquals(OffersActivity.class.getName(), TestShop.nextStarted().getComponent().getClassName());
        categories.getChildAt(1).performClick();
        final VouchersActivity inStore = open(VouchersActivity.class, TestShop.nextStarted());
        // The category row hands its category to VouchersActivity, which shows the title in the
        // action bar; in the stub data "In store" has id 2.
        assertEquals(2, inStore.category.id);
        assertEquals("In store", inStore.getSupportActionBar().getTitle());
    }

    @Test
    public void categoryVoucherDetailsShowSettingsDateAndApplyToBag() throws Exception {
        Screens.loadSettings();
        // Applying a voucher to an empty bag fails (see the last test), so the bag needs an item
        // first.
        putInBag(101);
        final VoucherCategory online = new VoucherCategory();
        online.id = 1;
        online.title = "Online";
        // The factory intent needs only the category's id and title, not a full category from the
        // API.
        final VouchersActivity list = open(VouchersActivity.class,
                VouchersActivity.createCategoryIntent(RuntimeEnvironment.getApplication(), online));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.activity_vouchers_recycler_view);
        TestShop.waitFor("the vouchers", () -> rows.getAdapter() != null);
        TestShop.layout(list, 1600);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("20% off new season", text(rows.getChildAt(0), R.id.vouchers_row_item_name_text_view));

        rows.getChildAt(0).findViewById(R.id.vouchers_row_item_container_view).performClick();
        final Intent intent = TestShop.nextStarted();
        final Voucher voucher = (Voucher) intent.getSerializableExtra("keyVoucher");
        final VoucherDetailsActivity details = open(VoucherDetailsActivity.class, intent);
        // Confirms that the loaded settings supply the display format used to build the expected
        // label below.
        assertEquals("EEEE dd/MM", AppCloudSettings.getString(R.string.voucherEndDateDisplayFormat));
        // Uses the voucher's own endDate from the extra, so the check does not depend on a fixed
        // date in the stub data.
        assertEquals(endDate(voucher.endDate, "EEEE dd/MM"),
                text(details, R.id.activity_voucher_details_header_end_date_text_view));
        assertEquals("SPRING20", text(details, R.id.activity_voucher_details_code_number_text_view));

        final TextView apply = (TextView) details.findViewById(R.id.activity_voucher_details_button_apply_online_button);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        // The request is asynchronous; the button is disabled once the apply succeeds, and the
        // wait polls for that.
        TestShop.waitFor("the voucher applied", () -> !apply.isEnabled());
        assertEquals("Applied to bag", apply.getText().toString());
        assertEquals("Voucher applied to bag", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inStoreVoucherFromDeepLinkDrawsItsBarcode() {
        Screens.loadSettings();
        // Voucher 3 is an in-store voucher, so the store barcode and scan view take the place of
        // the online apply button.
        final VoucherDetailsActivity details = detailsById("3");

        assertEquals("STORE15", text(details, R.id.activity_voucher_details_code_number_text_view));
        final ImageView barcode = (ImageView) details.findViewById(R.id.activity_voucher_details_code_bar_code_image_view);
        // The barcode bitmap is 300 dp wide, converted to pixels for the density of the test
        // display.
        assertEquals(DensityUtils.dpToPx(300f, details),
                ((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_voucher_details_button_scan_store_view).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.activity_voucher_details_button_apply_online_button).getVisibility());
        // INVISIBLE rather than GONE, so the hidden exclusions link still takes up its space in
        // the layout.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.activity_voucher_details_code_bar_code_exclusions_apply).getVisibility());
    }

    @Test
    public void exclusionsButtonShowsTheVouchersExclusions() {
        Screens.loadSettings();
        final VoucherDetailsActivity details = detailsById("1");

        // The exclusions link on voucher 1's details screen starts VoucherExclusionsActivity,
        // which shows that voucher's exclusion text.
        details.findViewById(R.id.activity_voucher_details_code_bar_code_exclusions_apply).performClick();
        final VoucherExclusionsActivity exclusions = open(VoucherExclusionsActivity.class, TestShop.nextStarted());
        assertEquals("Excludes the Sale category and items already reduced.",
                text(exclusions, R.id.activity_voucher_exclusions_text_view));
    }

    @Test
    public void offersListsTheOffers() {
        final OffersActivity offers = open(OffersActivity.class, OffersActivity.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView rows = (RecyclerView) offers.findViewById(R.id.activity_offers_recyclerView);
        // The list counts as loaded when the RecyclerView turns visible; the offers test loads no
        // settings first.
        TestShop.waitFor("the offers", () -> rows.getVisibility() == View.VISIBLE);
        TestShop.layout(offers, 1600);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Free delivery", text(rows.getChildAt(0), R.id.activity_offers_item_name));
        assertEquals("On orders over £50", text(rows.getChildAt(0), R.id.activity_offers_item_caption_title));
    }

    @Test
    public void manualVoucherFromDeepLinkAppliesTypedCode() {
        putInBag(101);
        final Activity host = Robolectric.buildActivity(VoucherExclusionsActivity.class).setup().get();
        // The "vouchers/manual" link opens the manual entry screen; the bag already holds size 101
        // from the line above.
        final ManualVoucherActivity manual = open(ManualVoucherActivity.class, deepLink(host, "vouchers/manual"));

        ((EditText) manual.findViewById(R.id.activity_manual_voucher_edit_text)).setText("TENOFF");
        manual.findViewById(R.id.activity_manual_voucher_button).performClick();
        // On success the screen finishes itself, which is what the wait looks for; the toast is
        // checked afterwards.
        TestShop.waitFor("the voucher applied", manual::isFinishing);
        assertEquals("Voucher applied to bag", ShadowToast.getTextOfLatestToast());
    }

    // ---- the rules they rest on

    @Test
    public void manualVoucherRefusesEmptyOrTooLongCodeAndShowsTheApisMessage() {
        final ManualVoucherActivity manual = open(ManualVoucherActivity.class,
                ManualVoucherActivity.createIntent(RuntimeEnvironment.getApplication()));
        final EditText code = (EditText) manual.findViewById(R.id.activity_manual_voucher_edit_text);
        final View apply = manual.findViewById(R.id.activity_manual_voucher_button);

        code.setText("ABCDEFGHIJKLMNOPQRSTU");
        // Asserted right after setText with no wait, so the button's state must follow the text
        // synchronously. These 21 characters are refused, and so is an empty code; "NOPE" (4
        // characters) is accepted.
        assertFalse(apply.isEnabled());
        code.setText("");
        assertFalse(apply.isEnabled());

        code.setText("NOPE");
        assertTrue(apply.isEnabled());
        apply.performClick();
        // Once the button is disabled again, the dialog holds the API's own message with the typed
        // code in it, and the input layout shows the app's fixed error text.
        TestShop.waitFor("the error", () -> !apply.isEnabled());
        assertEquals("Voucher code NOPE is not valid", dialogMessage());
        assertEquals("This voucher code could not be applied",
                ((TextInputLayout) manual.findViewById(R.id.activity_manual_voucher_text_input_layout)).getError().toString());
        // A refused code keeps the screen open so the user can type another.
        assertFalse(manual.isFinishing());
    }

    @Test
    public void endDatesFollowTheSettingsFormatsAndAnUnreadableDateIsLeftBlank() {
        // End dates are read as dd.MM.yyyy and shown as d MMM yyyy. So "05.03.2031" becomes "Ends
        // 5 Mar 2031", because the single d drops the leading zero.
        AppPreferences.getEditor().putString("voucherEndDateFormat", "dd.MM.yyyy")
                .putString("voucherEndDateDisplayFormat", "d MMM yyyy").commit();
        final Voucher readable = new Voucher();
        readable.endDate = "05.03.2031";
        final Voucher unreadable = new Voucher();
        // An ISO date does not match dd.MM.yyyy, so the row is expected to show an empty end date.
        unreadable.endDate = "2031-03-05";
        final Activity host = Robolectric.buildActivity(VoucherExclusionsActivity.class).setup().get();
        final VouchersAdapter adapter = new VouchersAdapter(host, Arrays.asList(readable, unreadable));
        // Any ViewGroup serves as the parent for inflating; view type 0 is the only type used in
        // these tests.
        final VouchersAdapter.VoucherViewHolder row = adapter.onCreateViewHolder(new LinearLayout(host), 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals("Ends 5 Mar 2031", text(row.itemView, R.id.vouchers_row_item_end_date_text_view));
        // The same holder is bound twice, so this second bind must clear the date text the first
        // bind set.
        adapter.onBindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.vouchers_row_item_end_date_text_view));
    }

    @Test
    public void appliedStateStaysWithItsVoucherAndAFailedApplyShowsTheApisMessage() {
        final Voucher spring = new Voucher();
        spring.voucherCode = "SPRING20";
        spring.isOnline = true;
        final Voucher tenOff = new Voucher();
        tenOff.voucherCode = "TENOFF";
        // Both vouchers are online, so the row shows its apply-to-bag button.
        tenOff.isOnline = true;
        final Activity host = Robolectric.buildActivity(VoucherExclusionsActivity.class).setup().get();
        final VouchersAdapter adapter = new VouchersAdapter(host, Arrays.asList(spring, tenOff));
        final VouchersAdapter.VoucherViewHolder row = adapter.onCreateViewHolder(new LinearLayout(host), 0);
        final TextView apply = (TextView) row.itemView.findViewById(R.id.vouchers_row_item_apply_to_bag_button);

        adapter.onBindViewHolder(row, 0);
        apply.performClick();
        // The first apply hits an empty bag. The wait looks for a support-library AlertDialog,
        // which then shows the API's message while the button stays enabled for a retry.
        TestShop.waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("Your bag is empty", dialogMessage());
        assertTrue(apply.isEnabled());

        // Once the bag holds an item, the same row's apply succeeds and disables the button.
        putInBag(101);
        apply.performClick();
        TestShop.waitFor("the voucher applied", () -> !apply.isEnabled());
        assertEquals("Applied to bag", apply.getText().toString());

        // the row recycled for another voucher can apply that one
        adapter.onBindViewHolder(row, 1);
        // Binding the other voucher must reset both the enabled state and the label, which the
        // previous voucher's success had changed.
        assertTrue(apply.isEnabled());
        assertEquals("Apply to bag", apply.getText().toString());
    }
}
