/*
 * Drives DeepLinkRouter.openLinkWithData against a plain resumed Activity and reads back the
 * Intent it started from that activity's shadow, so a route that starts nothing gives null. Most
 * cases use type 1; open(String) is the shorthand for that, and assertOpens compares the started
 * component's class name with the link as the failure message. Tests cover the host-to-screen
 * table, the extras taken from path and query, links rejected for a bad id, web URLs, and a
 * preview route that only type 2 acts on. Saved credentials in AppPreferences change where some
 * account links lead.
 */
package com.obvador.app.platform.util.deeplink;

import android.app.Activity;
import android.content.Intent;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.account.LoginActivity;
import com.obvador.app.platform.view.account.MyAccountActivity;
import com.obvador.app.platform.view.account.RegisterOrEditAccountActivity;
import com.obvador.app.platform.view.addressBook.AddressBookActivity;
import com.obvador.app.platform.view.category.CategoryListActivity;
import com.obvador.app.platform.view.lookbook.LookbookActivity;
import com.obvador.app.platform.view.main.CountrySelectionActivity;
import com.obvador.app.platform.view.modularBag.ModularBagActivity;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;
import com.obvador.app.platform.view.modularPDP.ProductDescriptionActivity;
import com.obvador.app.platform.view.orderHistory.OrderHistoryActivity;
import com.obvador.app.platform.view.page.ModularPageListActivity;
import com.obvador.app.platform.view.page.PageDetailActivity;
import com.obvador.app.platform.view.page.PoqWebViewActivity;
import com.obvador.app.platform.view.page.PoqWebViewAuthActivity;
import com.obvador.app.platform.view.product.plp.ProductListActivity;
import com.obvador.app.platform.view.product.recent.RecentProductsActivity;
import com.obvador.app.platform.view.scan.ScanActivity;
import com.obvador.app.platform.view.store.FindStoreActivity;
import com.obvador.app.platform.view.store.StoreDetailsActivity;
import com.obvador.app.platform.view.vouchers.ManualVoucherActivity;
import com.obvador.app.platform.view.vouchers.VoucherDetailsActivity;
import com.obvador.app.platform.view.vouchers.VouchersActivity;
import com.obvador.app.platform.view.vouchers.VouchersDashboardActivity;
import com.obvador.app.platform.view.wishlist.WishListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deep-link routes, as the screens' links and banners open them (type 1). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own activity
     * and its own queue of started intents.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private Intent open(final int type, final String link, final Object data) {
        // A new router is made for every link. getNextStartedActivity removes the intent it
        // returns from the shadow's queue, so each open call sees only what its own link started.
        new DeepLinkRouter(activity).openLinkWithData(type, link, data);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent open(final String link) {
        return open(1, link, null);
    }

    private void assertOpens(final Class<?> screen, final String link) {
        final Intent intent = open(link);
        // A missing intent is compared as a null class name, so a route that opens nothing fails
        // as a mismatch naming the link instead of a NullPointerException.
        assertEquals(link, screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    @Test
    public void everyHostOpensItsScreen() {
        // LinkedHashMap keeps the listed order, so the first failing route is the first one
        // listed. Two hosts each lead to FindStoreActivity and to MyAccountActivity; the
        // editMyProfile and signup entries reflect the signed-out state.
        final Map<String, Class<?>> routes = new LinkedHashMap<>();
        routes.put("category/12?title=Dresses", CategoryListActivity.class);
        routes.put("page/2?title=Help", ModularPageListActivity.class);
        routes.put("pages/list/2?title=Customer%20service", ModularPageListActivity.class);
        routes.put("pages/detail/3?title=Size%20Guide", PageDetailActivity.class);
        routes.put("stores", FindStoreActivity.class);
        routes.put("stores/detail/1", StoreDetailsActivity.class);
        routes.put("scan", ScanActivity.class);
        routes.put("lookbook/1?title=Spring", LookbookActivity.class);
        routes.put("wishlist", WishListActivity.class);
        routes.put("bag", ModularBagActivity.class);
        routes.put("login", LoginActivity.class);
        routes.put("editMyProfile", MyAccountActivity.class);
        routes.put("signup", RegisterOrEditAccountActivity.class);
        routes.put("orders", OrderHistoryActivity.class);
        routes.put("addressbook", AddressBookActivity.class);
        routes.put("vouchers", VouchersDashboardActivity.class);
        routes.put("vouchers/detail/1", VoucherDetailsActivity.class);
        routes.put("vouchers/category/2?title=Summer", VouchersActivity.class);
        routes.put("vouchers/manual", ManualVoucherActivity.class);
        routes.put("changeCountry", CountrySelectionActivity.class);
        routes.put("storefinder", FindStoreActivity.class);
        routes.put("myprofile", MyAccountActivity.class);
        routes.put("products/recentlyviewed", RecentProductsActivity.class);
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            assertOpens(route.getValue(), route.getKey());
        }
        // The path segment 12 becomes the int extra categoryId and the title query value becomes
        // the title extra; a missing categoryId would read as the default 0.
        final Intent category = open("category/12?title=Dresses");
        assertEquals(12, category.getIntExtra("categoryId", 0));
        assertEquals("Dresses", category.getStringExtra("title"));

        // Signed in, the account links swap over.
        AppPreferences.setUsername("jane@example.com");
        AppPreferences.setPassword("Secret123");
        // With credentials saved, the two account links swap targets: editMyProfile opens the edit
        // form and signup opens the account page.
        assertOpens(RegisterOrEditAccountActivity.class, "editMyProfile");
        assertOpens(MyAccountActivity.class, "signup");
        // Unknown hosts and routes open nothing.
        assertNull(open("nowhere/1"));
        // Known hosts with an unknown sub-path open nothing either.
        assertNull(open("stores/other"));
        assertNull(open("products/other/1"));
    }

    @Test
    public void productLinksOpenTheCatalogueScreens() {
        // A category product link opens the product list with productListType 1 and a serializable
        // Category carrying id 11 and the title from the query.
        final Intent category = open("products/category/11?title=Dresses");
        assertEquals(ProductListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(1, category.getIntExtra("productListType", 0));
        assertEquals(11, ((Category) category.getSerializableExtra("category")).categoryId);
        assertEquals("Dresses", ((Category) category.getSerializableExtra("category")).title);

        // A search link opens the same list screen with productListType 2 and takes the query from
        // the last path segment.
        final Intent search = open("products/search/dress");
        assertEquals(ProductListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("productListType", 0));
        assertEquals("dress", search.getStringExtra("query"));

        // A group link needs product_ids, written here as colon-separated numbers, and opens the
        // list with productListType 4.
        final Intent group = open("products/group?title=Set&product_ids=1:2");
        assertEquals(ProductListActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(4, group.getIntExtra("productListType", 0));

        // The path id becomes keyProductId and the external_id query value becomes
        // keyExternalProductID.
        final Intent detail = open("products/detail/1?external_id=OBV-1001");
        assertEquals(ModularPDPActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("keyProductId", 0));
        assertEquals("OBV-1001", detail.getStringExtra("keyExternalProductID"));

        // The description route takes its text from the data argument instead of the link; only
        // the target screen is checked.
        final Intent description = open(1, "products/description", "Soft crepe.");
        assertEquals(ProductDescriptionActivity.class.getName(), description.getComponent().getClassName());
    }

    @Test
    public void linksWithoutAValidIdOpenNothing() {
        // Each of these lacks a numeric id: a missing or word id, a group without product_ids, or
        // a product_ids entry that is not a number. Each must start nothing.
        for (String link : new String[]{"category", "category/dresses", "page/help",
                "products/group?title=Set", "products/group?title=Set&product_ids=1:two"}) {
            assertNull(link, open(link));
        }
    }

    @Test
    public void webLinksOpenTheWebViews() {
        // An https URL opens the plain web view and passes the whole URL unchanged as the url
        // extra.
        final Intent web = open("https://127.0.0.1/web/page/5");
        assertEquals(PoqWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://127.0.0.1/web/page/5", web.getStringExtra("url"));

        AppPreferences.setUsername("jane@example.com");
        AppPreferences.setPassword("Secret123");
        // With credentials saved, an http URL opens the authenticating web view instead.
        assertOpens(PoqWebViewAuthActivity.class, "http://127.0.0.1/web/page/6");
    }

    @Test
    public void debugPreviewLinkSetsPreviewModeOnTheBackendRoute() {
        // The app config is shared across tests, so finally always switches preview mode off and
        // clears the date value, even when an assertion fails.
        try {
            // With type 1 this route starts no screen and leaves preview mode off.
            assertNull(open(1, "debug/preview?dateValue=2024-05-01", null));
            assertFalse(BaseApplication.getAppConfig().isPreviewMode());

            // With type 2 it still starts nothing, but it turns preview mode on and stores the
            // dateValue query parameter verbatim.
            assertNull(open(2, "debug/preview?dateValue=2024-05-01", null));
            assertTrue(BaseApplication.getAppConfig().isPreviewMode());
            assertEquals("2024-05-01", BaseApplication.getAppConfig().getPreviewDateValue());
        } finally {
            BaseApplication.getAppConfig().setPreviewMode(false);
            BaseApplication.getAppConfig().setPreviewDateValue(null);
        }
    }
}
