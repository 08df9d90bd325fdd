/*
 * Robolectric tests that drive the content page screens against the test API. They cover the pages
 * list and where its rows lead, a page's detail with banner, action button and HTML body, the
 * plain and signed-in web views, and mailto and tel links inside a page body. The API is started
 * once for the class, and settings are loaded again before each test. Each test builds an activity
 * through open, waits for its load to finish, then checks its views or the intent it started next.
 * Robolectric only records a started intent, so tests that follow a link build the next activity
 * from that intent themselves.
 */
package com.obvador.app.platform.view.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.contentBlocks.Screens;
import com.obvador.app.platform.view.lookbook.LookbookActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages list, a page's detail, the web views and the contact links. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @BeforeClass
    public static void startApi() {
        // Runs once before any test, so the API is in place before the first screen asks it for
        // pages.
        TestShop.api();
    }

    @Before
    public void settings() {
        // Runs before every test, so each test starts from the settings this call loads.
        Screens.loadSettings();
    }

    private static <A extends Activity> A open(final Class<A> screen, final Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before the test reads them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView list(final Activity activity) {
        // Waits until some RecyclerView is in the window. The layout that follows makes its rows
        // exist as child views that can be read or tapped.
        TestShop.waitFor("the pages", () -> !Screens.all(activity.getWindow().getDecorView(), RecyclerView.class).isEmpty());
        TestShop.layout(activity, 2000);
        // The first RecyclerView found is taken as the pages list.
        return Screens.all(activity.getWindow().getDecorView(), RecyclerView.class).get(0);
    }

    @Test
    public void thePagesListLeadsToSubPagesAPageAndALookbook() {
        final ModularPageListActivity top = open(ModularPageListActivity.class,
                ModularPageListActivity.createIntent(RuntimeEnvironment.getApplication(), "More"));
        // header, sub pages, pages, separator, lookbook, sub categories, store finder, ...
        final RecyclerView pages = list(top);
        // subList(0, 8) checks only the first eight rows, so rows after them can change without
        // breaking the test; rows of one kind share a number.
        assertEquals(Arrays.asList(1, 17, 17, 17, 4, 17, 17, 17), Screens.types(pages).subList(0, 8));
        final View root = top.getWindow().getDecorView();
        assertTrue(Screens.hasText(root, "Help and information"));

        // The tap only records the started intent, and nextStarted hands it back for the check.
        Screens.tapRow(root, "Spring lookbook");
        assertEquals(LookbookActivity.class.getName(), TestShop.nextStarted().getComponent().getClassName());

        Screens.tapRow(root, "Customer service");
        final Intent subPages = TestShop.nextStarted();
        // The recorded sub-pages intent is built into a second list screen by hand, since the tap
        // did not run it.
        final ModularPageListActivity service = open(ModularPageListActivity.class, subPages);
        list(service);
        // The sub list's action bar title matches the text of the row that opened it.
        assertEquals("Customer service", service.getSupportActionBar().getTitle().toString());
        Screens.tapRow(service.getWindow().getDecorView(), "Size guide");
        final Intent detail = TestShop.nextStarted();
        assertEquals(PageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 0 is only the fallback for a missing extra, so a detail intent without keyPageId fails
        // here.
        assertEquals(3, detail.getIntExtra("keyPageId", 0));
    }

    private static PageDetailActivity detail(final int id, final String title) {
        final PageDetailActivity page = open(PageDetailActivity.class,
                PageDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id, title));
        // Waits until the activity's page field is set, so the detail views are filled before any
        // assertion reads them.
        TestShop.waitFor("the page", () -> page.page != null);
        return page;
    }

    private static WebView webView(final Activity activity) {
        return (WebView) activity.findViewById(R.id.activity_page_detail_webview);
    }

    @Test
    public void aPageShowsItsBannerActionAndBodyAndARefreshStopsItsSpinner() {
        final PageDetailActivity page = detail(4, "Delivery and returns");
        final Button action = (Button) page.findViewById(R.id.activity_page_detail_action_button);
        assertEquals("Start shopping", action.getText().toString());
        assertTrue(action.isShown());
        assertTrue(page.findViewById(R.id.activity_page_detail_banner_image_view).isShown());
        // The body goes in through loadDataWithBaseURL, so the shadow's last such call holds the
        // HTML text.
        assertTrue(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.contains("Return anything within 28 days"));

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_container);
        // The spinner is turned on by hand, so the wait below proves that onRefresh turns it off
        // when its reload ends.
        swipe.setRefreshing(true);
        page.onRefresh();
        TestShop.waitFor("the refresh", () -> !swipe.isRefreshing());

        action.performClick();
        final Intent shop = TestShop.nextStarted();
        // Only part of the class name is checked, so any screen whose class name contains Category
        // passes.
        assertTrue(shop.getComponent().getClassName().contains("Category"));
    }

    @Test
    public void aBodyLinkOpensTheWebViewWhichLoadsIt() {
        final PageDetailActivity page = detail(6, "Terms and conditions");
        final String url = TestShop.api().endpoint() + "web/page/5";
        // Calls the page's WebViewClient the way the WebView does for a tapped link. The page then
        // starts a new screen instead of loading the link in place.
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), url);
        final Intent next = TestShop.nextStarted();

        final PoqWebViewActivity web = open(PoqWebViewActivity.class, next);
        // The web view screen loads exactly the URL it was handed.
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void theSignedInWebViewSetsTheUsersCookiesFirstAndHidesItsProgress() {
        // Stored credentials give the signed-in web view a user to set cookies for.
        AppPreferences.setUsername("jane@example.com");
        AppPreferences.setPassword("Secret123");
        final String url = TestShop.api().endpoint() + "web/page/5";
        final PoqWebViewAuthActivity web = open(PoqWebViewAuthActivity.class,
                PoqWebViewAuthActivity.createIntent(RuntimeEnvironment.getApplication(), "Privacy", url));
        final View progress = web.findViewById(R.id.activity_poq_web_view_progress_bar);

        // Waiting for the URL's load means the cookie and progress checks run after the screen's
        // setup work.
        TestShop.waitFor("the page", () -> url.equals(shadowOf(web.webView).getLastLoadedUrl()));
        // Only the cookie's name is checked, not its value.
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith("session="));
        assertFalse(progress.isShown());
    }

    @Test
    public void contactLinksGoToTheMailAndPhoneApps() {
        final IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        final ComponentName compose = new ComponentName("mail.app", "mail.app.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(compose, mail);
        final PageDetailActivity page = detail(8, "Contact us");
        final WebView body = webView(page);

        // The client must return true, taking the link over from the WebView. The part before the
        // query becomes EXTRA_EMAIL, and the subject and cc parameters become EXTRA_SUBJECT and
        // EXTRA_CC.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mailto:help@shop.example?subject=Help&cc=team@shop.example"));
        final Intent email = TestShop.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"help@shop.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"team@shop.example"}, email.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Help", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // A tel link first shows a dialog. Only its positive button starts the intent, which is
        // ACTION_DIAL with the same tel URI.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "tel:+442071234567");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent dial = TestShop.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+442071234567"), dial.getData());
    }
}
