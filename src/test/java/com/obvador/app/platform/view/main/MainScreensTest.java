/*
 * Checks the home screen's banners and category drawer, the rate-app dialog, onboarding, country
 * selection at first launch, and the rows the category tree builds, under Robolectric against the
 * test shop API. List checks lay the screen out, then collect every non-empty TextView text below
 * a view in tree order. Taps walk down from the matching row to the first view with a click
 * listener. Country selection runs under ConfiguredApplication with overrides that the @After
 * method clears after each test.
 */
package com.obvador.app.platform.view.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.ConfiguredApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.CountrySelectionItem;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.CountrySelector;
import com.obvador.app.platform.util.RateAppDialogFragment;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.category.CategoryNotFoundException;
import com.obvador.app.platform.view.main.category.CategoryBlockBuilder;
import com.obvador.app.platform.view.main.category.CategoryClickListener;
import com.obvador.app.platform.view.main.onboarding.OnboardingActivity;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home, country selection, onboarding, and the category tree rules. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    @After
    public void tearDown() {
        // Clears the overrides after each test, so values the country test puts in cannot reach
        // the other tests.
        ConfiguredApplication.OVERRIDES.clear();
    }

    private static List<String> texts(final View root, final List<String> out) {
        // Walks the tree depth first, a parent's text before its children's, and skips empty
        // texts. It appends to the given list and returns that same list.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    private static RecyclerView listIn(final Activity activity, final int containerId) {
        final ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // The list is added to its container after the activity starts, so the wait ends at the
        // first child. That child is cast to a RecyclerView.
        TestShop.waitFor("the list", () -> container.getChildCount() > 0);
        return (RecyclerView) container.getChildAt(0);
    }

    /** The texts of the rows the list shows, after a layout pass. */
    private static List<String> rows(final Activity activity, final RecyclerView list) {
        TestShop.layout(activity, 2400);
        return texts(list, new ArrayList<>());
    }

    /** Taps the row of the list showing the text, as a user would. */
    private static void tapRow(final Activity activity, final RecyclerView list, final String text) {
        TestShop.layout(activity, 2400);
        // Only attached rows are searched, and the first row whose texts include the text wins.
        // The walk then follows first children until a view has a click listener; a leaf without
        // one fails the cast.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                View view = list.getChildAt(i);
                while (!view.hasOnClickListeners()) {
                    view = ((ViewGroup) view).getChildAt(0);
                }
                view.performClick();
                return;
            }
        }
        // The failure message lists the rows that were shown, after a fresh layout pass.
        throw new AssertionError("no row " + text + " in " + rows(activity, list));
    }

    @Test
    public void homeShowsBannersAndTheCategoryTree() {
        // The user's opt-out is set before home opens. The next test shows the rate-app dialog
        // opening on home until that flag is set.
        AppPreferences.setRateAppDontShowAgain(true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        final RecyclerView banners = listIn(main, R.id.activity_main_banners_container);
        assertEquals(8, banners.getAdapter().getItemCount());
        TestShop.layout(main, 2400);
        // Eight banners are listed. The first one opens the product list for category 1.
        banners.getChildAt(0).performClick();
        final Intent bannerList = TestShop.nextStarted();
        assertEquals(ProductListActivity.class.getName(), bannerList.getComponent().getClassName());
        assertEquals(1, ((Category) bannerList.getSerializableExtra("category")).categoryId);

        // The up button opens the category drawer.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The drawer's slide runs as it is drawn. Ten rounds of layout, a draw onto a 480 by 800
        // bitmap and 50 ms of clock let it finish opening.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            // The drawer slides open as it is drawn.
            TestShop.layout(main, 2400);
            main.getWindow().getDecorView().draw(canvas);
            TestShop.idleFor(50);
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.activity_main_drawer_layout))
                .isDrawerOpen(GravityCompat.START));

        final RecyclerView categories = listIn(main, R.id.activity_main_categories_container);
        // Four top-level rows show. Tapping "Women" inserts its three subcategories right after it
        // once they load, which the wait covers; a second tap on it brings back the four rows.
        assertEquals(Arrays.asList("Women", "Men", "Accessories", "Sale"), rows(main, categories));
        tapRow(main, categories, "Women");
        TestShop.waitFor("the subcategories", () -> rows(main, categories).contains("Dresses"));
        assertEquals(Arrays.asList("Women", "Dresses", "Tops", "Knitwear", "Men", "Accessories", "Sale"),
                rows(main, categories));

        TestShop.idleFor(500);
        tapRow(main, categories, "Women");
        assertEquals(Arrays.asList("Women", "Men", "Accessories", "Sale"), rows(main, categories));

        TestShop.idleFor(500);
        // "Sale" has no subcategory rows, so its tap starts the product list for its category, 4.
        tapRow(main, categories, "Sale");
        final Intent leaf = TestShop.nextStarted();
        assertEquals(ProductListActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals(4, ((Category) leaf.getSerializableExtra("category")).categoryId);
    }

    @Test
    public void rateAppDialogOpensOnHomeUntilTheUserOptsOut() {
        // A fresh home screen adds the rate-app dialog fragment, found by its class's simple name
        // as the tag. Ticking the box and then pressing the negative button stores the opt-out, so
        // the next home screen adds no dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RateAppDialogFragment dialog = (RateAppDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(RateAppDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.dialog_rate_app_check_box).performClick();
        dialog.getDialog().findViewById(R.id.fragment_dialog_negative_button).performClick();
        assertTrue(AppPreferences.isRateAppDontShowAgain());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(main.getSupportFragmentManager()
                .findFragmentByTag(RateAppDialogFragment.class.getSimpleName()));
    }

    /** Expand and collapse states: only an opened category with loaded children adds rows. */
    @Test
    public void categoryRowsFollowTheExpandState() throws CategoryNotFoundException {
        final Category parent = category(1001, 1, "Women");
        final Category child = category(1011, 11, "Dresses");
        // The listener does nothing, because only the built blocks are checked, not the clicks.
        final CategoryClickListener listener = new CategoryClickListener() {
            @Override
            public void onCategoryToggle(final int categoryId) {
            }

            @Override
            public void onCategoryCollapse(final int categoryId) {
            }
        };
        final List<Category> tree = Arrays.asList(parent, category(1002, 2, "Men"));

        // Closed, or loading, with or without children: the parent row and its separator only.
        parent.subCategories = Collections.singletonList(child);
        parent.setStatus(2);
        // Two categories, each with a row and a separator, make 4 blocks.
        assertEquals(4, new CategoryBlockBuilder(RuntimeEnvironment.getApplication(), tree, listener)
                .buildBlocks().size());

        parent.setStatus(1);
        final CategoryBlockBuilder builder =
                new CategoryBlockBuilder(RuntimeEnvironment.getApplication(), tree, listener);
        final List<ContentBlock> blocks = builder.buildBlocks();
        // With status 1, Women's one loaded child is added right after it with no separator of its
        // own: Women, Dresses, separator, Men, separator, which is 5 blocks.
        assertEquals(5, blocks.size());
        assertEquals("Dresses", blocks.get(1).title);
        // The child's link is built from its categoryId and title, not from its id of 1011.
        assertEquals("products/category/11?title=Dresses", blocks.get(1).link);
        // Rows are found by the categoryId the rows' clicks report.
        assertEquals(1, builder.indexOfCategory(11));
        // indexOfCategory looks rows up by categoryId: 11 is at index 1 and 2, Men, is at index 3.
        assertEquals(3, builder.indexOfCategory(2));
    }

    private static Category category(final int id, final int categoryId, final String title) {
        final Category category = new Category();
        category.id = id;
        category.categoryId = categoryId;
        category.title = title;
        // Every test category is marked as having subcategories, so expansion depends only on
        // status and the list of children.
        category.hasSubCategory = true;
        return category;
    }

    @Test
    public void onboardingPagesThroughToTheMainScreen() {
        final OnboardingActivity onboarding =
                Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        final ViewPager pager = (ViewPager) onboarding.findViewById(R.id.container);
        TestShop.waitFor("the onboarding pages", () -> pager.getAdapter() != null);
        // Three pages; the first one shows the welcome text.
        assertEquals(3, pager.getAdapter().getCount());
        TestShop.layout(onboarding, 2400);
        assertTrue(texts(pager, new ArrayList<>()).contains("Welcome to the shop"));
        pager.setCurrentItem(2);
        TestShop.layout(onboarding, 2400);
        assertEquals(2, pager.getCurrentItem());

        // The last page's get-started button clears the first-launch flag, starts MainActivity and
        // finishes onboarding.
        onboarding.findViewById(R.id.onboarding_activity_get_started_btn).performClick();
        assertFalse(AppPreferences.isFirstTimeLaunch());
        assertEquals(MainActivity.class.getName(), TestShop.nextStarted().getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
    }

    @Test
    @Config(application = ConfiguredApplication.class)
    public void countryChosenAtFirstLaunchIsKeptAndApplied() {
        // Country selection is turned on and two countries are supplied: a blank item first, and
        // Ireland with app id 67 and the euro.
        ConfiguredApplication.OVERRIDES.put("isCountrySelectionEnabled", true);
        final CountrySelectionItem home = new CountrySelectionItem();
        final CountrySelectionItem ireland = new CountrySelectionItem();
        ireland.appID = 67;
        ireland.countryName = "Ireland";
        ireland.countryIsoCode = "IE";
        ireland.currencySign = "€";
        ireland.currencyCode = "EUR";
        ConfiguredApplication.OVERRIDES.put("getCountries", Arrays.asList(home, ireland));
        try {
            // At first launch the splash screen sends the user to country selection instead of
            // moving on.
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final Intent selection = TestShop.nextStarted();
            assertEquals(CountrySelectionActivity.class.getName(), selection.getComponent().getClassName());

            final CountrySelectionActivity activity =
                    Robolectric.buildActivity(CountrySelectionActivity.class, selection).setup().get();
            final ListView list = (ListView) activity.findViewById(R.id.activity_country_selection_list_view);
            assertEquals(Arrays.asList("United Kingdom", "Ireland"), texts(shown(list), new ArrayList<>()));
            // Choosing the second row, Ireland, restarts the splash screen. It also stores the
            // country and switches the app config to app id 67 and the currency EUR.
            list.performItemClick(list.getChildAt(1), 1, 1);

            assertEquals(SplashActivity.class.getName(), TestShop.nextStarted().getComponent().getClassName());
            assertEquals("Ireland", new CountrySelector(activity).getCountry().countryName);
            assertEquals(67, BaseApplication.getAppConfig().getAppId());
            assertEquals("EUR", BaseApplication.getAppConfig().getCurrencyCode());

            // Later the "changeCountry" link opens the list again.
            new DeepLinkRouter(activity).openLink(1, "changeCountry");
            assertEquals(CountrySelectionActivity.class.getName(),
                    TestShop.nextStarted().getComponent().getClassName());
        } finally {
            // The blank first item is set again even when an assertion fails, so later tests run
            // with that country.
            new CountrySelector(RuntimeEnvironment.getApplication()).setCountry(home);
        }
    }

    private static ListView shown(final ListView list) {
        // An exact 480 by 800 measure and layout makes the ListView create its row views, which
        // the text read and getChildAt(1) need. The same list is returned for chaining.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
