/*
 * Covers the store finder, the zip code search, the favourite store and the store details under
 * Robolectric, with location permission granted by default in setUp. openFinder can set a last
 * known GPS fix, builds FindStoreActivity, answers Dexter's screen when the permission was not
 * granted, then waits for the tabs and lays the screen out. The helpers tab, rows and map then
 * read the nearby list, the all stores list and the map. started polls the application's started
 * intents and uses up every intent it reads, so screens of other classes started before the wanted
 * one are skipped. The last test calls StoreSorter directly.
 */
package com.obvador.app.platform.view.store;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.karumi.dexter.DexterActivity;
import com.obvador.app.platform.ConfiguredApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.StoreSorter;
import com.obvador.app.platform.util.deeplink.DeepLinkRouter;
import com.obvador.app.platform.view.base.LocationActivity;
import com.obvador.app.platform.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store finder (nearby list, map and all stores, with and without a location fix), the
 * zip code search, the favourite store and the store details, against the stub shop API.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFinderTest {

    /**
     * The Robolectric application, set again before every test in setUp.
     */
    private Application app;

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    @After
    public void tearDown() {
        // OVERRIDES is a static map, so entries put by one test would otherwise still be there in
        // the next.
        ConfiguredApplication.OVERRIDES.clear();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setRateAppDontShowAgain(true);
        // Location is allowed by default, so openFinder skips Dexter; a test that wants the prompt
        // denies the permission first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The next started screen of the given class, skipping others. */
    private static Intent started(final Class<? extends Activity> screen) {
        // A one-element array lets the polling lambda pass back the intent it found.
        final Intent[] next = new Intent[1];
        TestShop.waitFor(screen.getSimpleName(), () -> {
            // Each intent read here is taken off the queue, whether or not it matches.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && screen.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    private static void layout(final Activity activity) {
        // A second round of layout and idling picks up work that the first one posted, so lists
        // show their rows as child views.
        for (int i = 0; i < 2; i++) {
            TestShop.layout(activity, 2400);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the finder with the intent given; without the location permission the user allows it. */
    private FindStoreActivity openFinder(final Intent intent, final Location fix) {
        // The fix is set before the activity is built, so it is already the last known location
        // when the screen starts.
        if (fix != null) {
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        // Read before the finder is built; when the permission is missing, Dexter's screen is
        // expected and is answered by allowLocation.
        final boolean allowed = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        final FindStoreActivity finder = Robolectric.buildActivity(FindStoreActivity.class, intent).setup().get();
        if (!allowed) {
            allowLocation();
        }
        final TabLayout tabs = (TabLayout) finder.findViewById(R.id.activity_find_store_tab_layout);
        // With a fix the test also waits until LocationActivity.lastLocation is set, so distances
        // can be shown; with no fix it waits only for the tabs.
        TestShop.waitFor("the tabs", () -> tabs.getVisibility() == View.VISIBLE
                && (fix == null || LocationActivity.lastLocation != null));
        layout(finder);
        return finder;
    }

    /** Answers the location request Dexter's screen makes, allowing it as the user would. */
    private void allowLocation() {
        final DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, started(DexterActivity.class)).setup().get();
        final ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Compared as sets, so the order in which the two permissions are requested does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)),
                new HashSet<>(Arrays.asList(request.requestedPermissions)));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
    }

    private static Location at(final double lat, final double lng) {
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static <T extends Fragment> T tab(final FragmentActivity activity, final Class<T> type) {
        // Returns the first fragment of the given type held by the support fragment manager, and
        // fails if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> rows(final RecyclerView list, final int textId) {
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            // A hidden text view counts as an empty string, so a row with no distance reads as ""
            // whatever text its view holds.
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return texts;
    }

    private static GoogleMap map(final MapView view) {
        final GoogleMap[] map = new GoogleMap[1];
        // The callback fills the array, and the wait polls until it has run.
        view.getMapAsync(m -> map[0] = m);
        TestShop.waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /** Covent Garden's (store 1) hours in the seed data, by Calendar.DAY_OF_WEEK. */
    private static final String[] OPENS = {"", "11:00", "09:00", "09:00", "09:00", "09:00", "09:00", "09:00"};
    /**
     * Index 0 is unused because Calendar.DAY_OF_WEEK runs from 1, Sunday, to 7, Saturday; for
     * example, Sunday opens at 11:00 and closes at 17:00, and Thursday closes at 20:00.
     */
    private static final String[] CLOSES = {"", "17:00", "18:00", "18:00", "18:00", "20:00", "18:00", "19:00"};

    private static final Location NEAR_COVENT_GARDEN = at(51.5010, -0.1416);

    private static Marker marker(final GoogleMap map, final String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static String text(final View root, final int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void findStoreFromMenuListsNearbyStoresMapAndAllStores() {
        // Denied first, so openFinder has to go through Dexter's prompt.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_find_store);
        // A fix near store 1, Covent Garden, so the nearby list is sorted by distance from there.
        final FindStoreActivity finder = openFinder(started(FindStoreActivity.class), NEAR_COVENT_GARDEN);

        final TabLayout tabs = (TabLayout) finder.findViewById(R.id.activity_find_store_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Nearby", tabs.getTabAt(0).getText().toString());

        final RecyclerView nearby = (RecyclerView) tab(finder, NearbyStoreFragment.class).getView()
                .findViewById(R.id.nearby_find_store_tab_recycler_view);
        assertEquals(Arrays.asList("Shop Covent Garden", "Shop Kensington", "Shop Bristol",
                "Shop Manchester", "Shop Leeds", "Shop Edinburgh"), rows(nearby, R.id.find_store_item_title));
        // Distances are shown in miles, with two decimals.
        assertEquals("1.05 miles", rows(nearby, R.id.find_store_item_distance).get(0));

        final View mapTab = tab(finder, MapStoreFragment.class).getView();
        final GoogleMap map = map((MapView) mapTab.findViewById(R.id.map_find_store_tab_mapfragment));
        assertEquals(6, map.getMarkers().size());
        // The map camera is centred on the latitude of the fix.
        assertEquals(51.5010, map.getCameraPosition().target.latitude, 1e-9);
        // Tapping a marker shows that store in the details panel; tapping the panel opens the
        // details of store 4, the Leeds store.
        map.clickMarker(marker(map, "Shop Leeds"));
        final View panel = mapTab.findViewById(R.id.map_find_store_tab_store_details);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Leeds, West Yorkshire LS1 6HD", text(mapTab, R.id.map_find_store_tab_item_address2));
        assertEquals("169.41 miles", text(mapTab, R.id.map_find_store_tab_item_distance));
        panel.performClick();
        assertEquals(4, started(StoreDetailsActivity.class).getIntExtra("keyStoreId", 0));

        final RecyclerView all = (RecyclerView) tab(finder, AllStoresFragment.class).getView()
                .findViewById(R.id.all_find_store_tab_recycler_view);
        // The all stores tab lists all six stores.
        assertEquals(6, all.getChildCount());
    }

    /** A later fix re-sorts the nearby list and replaces the markers, each still tappable. */
    @Test
    public void laterFixResortsListAndReplacesMarkers() {
        final FindStoreActivity finder = openFinder(FindStoreActivity.createIntent(app, true), NEAR_COVENT_GARDEN);
        // A new fix in Leeds puts the Leeds store at the top of the nearby list.
        finder.onLocationChanged(at(53.7990, -1.5490));
        layout(finder);

        final RecyclerView nearby = (RecyclerView) tab(finder, NearbyStoreFragment.class).getView()
                .findViewById(R.id.nearby_find_store_tab_recycler_view);
        assertEquals("Shop Leeds", rows(nearby, R.id.find_store_item_title).get(0));
        final View mapTab = tab(finder, MapStoreFragment.class).getView();
        final GoogleMap map = map((MapView) mapTab.findViewById(R.id.map_find_store_tab_mapfragment));
        assertEquals(6, map.getMarkers().size());
        // Each marker, once tapped, shows its own title in the panel; this checks that the
        // replaced markers still match their stores.
        for (Marker marker : map.getMarkers()) {
            map.clickMarker(marker);
            assertEquals(marker.getTitle(), text(mapTab, R.id.map_find_store_tab_item_title));
        }
    }

    /** The "stores" deep link opens the finder; with no fix the map and all stores still show. */
    @Test
    public void storesDeepLinkWithoutFixShowsStoresWithoutDistances() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DeepLinkRouter(host).openLink(1, "stores");
        final Intent intent = started(FindStoreActivity.class);
        assertTrue(intent.getBooleanExtra("findStoreOrSetFav", false));
        final FindStoreActivity finder = openFinder(intent, null);

        final RecyclerView nearby = (RecyclerView) tab(finder, NearbyStoreFragment.class).getView()
                .findViewById(R.id.nearby_find_store_tab_recycler_view);
        // With no fix the nearby list is empty, yet all stores still lists six, each with its
        // distance view hidden and so read as "".
        assertEquals(0, nearby.getChildCount());
        final RecyclerView all = (RecyclerView) tab(finder, AllStoresFragment.class).getView()
                .findViewById(R.id.all_find_store_tab_recycler_view);
        assertEquals(6, all.getChildCount());
        assertEquals(Arrays.asList("", "", "", "", "", ""), rows(all, R.id.find_store_item_distance));

        final View mapTab = tab(finder, MapStoreFragment.class).getView();
        final GoogleMap map = map((MapView) mapTab.findViewById(R.id.map_find_store_tab_mapfragment));
        assertEquals(6, map.getMarkers().size());
        // With no fix the map camera stays at latitude 0.
        assertEquals(0, map.getCameraPosition().target.latitude, 0);
        map.clickMarker(marker(map, "Shop Edinburgh"));
        assertEquals("Edinburgh, EH2 3AA", text(mapTab, R.id.map_find_store_tab_item_address2));
        // The panel still shows the address, with the distance view gone.
        assertEquals(View.GONE, mapTab.findViewById(R.id.map_find_store_tab_item_distance).getVisibility());
    }

    /** With the search bar on, picking a store found by zip code saves it as favourite and closes the finder. */
    @Test
    @Config(application = ConfiguredApplication.class)
    public void zipCodeSearchPicksStoreOrShowsEmptyState() {
        // ConfiguredApplication reads this override, which turns on the zip code search bar in the
        // finder.
        ConfiguredApplication.OVERRIDES.put("isShowSearchBarInFindStore", true);
        final FindStoreActivity finder = openFinder(FindStoreActivity.createIntent(app, false), null);
        tab(finder, NearbyStoreFragment.class).getView().findViewById(R.id.search_zip_code_bar_container).performClick();
        final Intent searchIntent = started(SearchByZipCodeActivity.class);
        final SearchByZipCodeActivity search = Robolectric.buildActivity(SearchByZipCodeActivity.class, searchIntent).setup().get();
        final EditText zip = (EditText) search.findViewById(R.id.activity_search_by_zip_code_edittext);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.activity_search_by_zip_code_bar_recyclerview);
        final View empty = search.findViewById(R.id.activity_search_by_zip_code_empty_textview);

        // A zip code that matches no store shows the empty state and hides the result list.
        zip.setText("ZZ9 9ZZ");
        zip.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestShop.waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        zip.setText("LS1 6HD");
        zip.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestShop.waitFor("the results", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        layout(search);
        // Results for LS1 6HD are listed nearest first, starting with Leeds.
        assertEquals(Arrays.asList("Shop Leeds", "Shop Manchester", "Shop Edinburgh", "Shop Bristol",
                "Shop Kensington", "Shop Covent Garden"), rows(results, R.id.find_store_item_title));
        // Picking the first result saves store 4 as the favourite, sets RESULT_OK and finishes the
        // search screen.
        results.getChildAt(0).findViewById(R.id.find_store_item_container).performClick();

        assertEquals(4, AppPreferences.getFavouriteStoreId());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());
        // The search screen was built apart from the finder, so its result is handed to the finder
        // by hand; the finder then finishes too.
        shadowOf(finder).receiveResult(searchIntent, Activity.RESULT_OK, new Intent());
        assertTrue(finder.isFinishing());
    }

    /** "My store" with none set offers the finder; the store picked there shows with today's hours. */
    @Test
    public void myStoreFromMenuPicksAndShowsFavouriteStore() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_mystore);
        final ActivityController<FavouriteStoreActivity> controller = Robolectric.buildActivity(
                FavouriteStoreActivity.class, started(FavouriteStoreActivity.class)).setup();
        final FavouriteStoreActivity myStore = controller.get();
        // With no favourite store set, the placeholder view is shown.
        assertEquals(View.VISIBLE, myStore.findViewById(R.id.activity_favourite_store_no_fav_store_view).getVisibility());

        myStore.findViewById(R.id.activity_favourite_store_add_store_fab).performClick();
        final FindStoreActivity finder = openFinder(started(FindStoreActivity.class), NEAR_COVENT_GARDEN);
        final RecyclerView nearby = (RecyclerView) tab(finder, NearbyStoreFragment.class).getView()
                .findViewById(R.id.nearby_find_store_tab_recycler_view);
        // The second nearby row is Kensington, saved here as favourite store 2, and picking it
        // finishes the finder.
        nearby.getChildAt(1).findViewById(R.id.find_store_item_container).performClick();
        assertEquals(2, AppPreferences.getFavouriteStoreId());
        assertTrue(finder.isFinishing());

        // The favourite is set to store 1 directly, and a pause and resume makes the screen show
        // it.
        AppPreferences.setFavouriteStoreId(1);
        controller.pause().resume();
        final TextView name = (TextView) myStore.findViewById(R.id.activity_favourite_store_store_name_text_view);
        TestShop.waitFor("my store", () -> name.getText().length() > 0);
        assertEquals("Shop Covent Garden", name.getText().toString());
        // DAY_OF_WEEK indexes OPENS and CLOSES; for example, on a Sunday (1) the expected hours
        // are 11:00 and 17:00.
        final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(OPENS[today], text(myStore.getWindow().getDecorView(), R.id.activity_favourite_store_open_text_view));
        assertEquals(CLOSES[today], text(myStore.getWindow().getDecorView(), R.id.activity_favourite_store_close_text_view));
        final MapFragment mapFragment = (MapFragment) myStore.getFragmentManager()
                .findFragmentById(R.id.activity_favourite_store_map_view);
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        TestShop.waitFor("the map", () -> map[0] != null);
        // The marker is placed at the store's latitude.
        assertEquals(51.5123, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        // shown again, the store is drawn again on the same map, in place of its earlier marker
        final View content = myStore.findViewById(R.id.activity_favourite_store_content_view);
        // After another pause and resume the map still holds a single marker.
        controller.pause().resume();
        TestShop.waitFor("my store again", () -> content.getVisibility() == View.VISIBLE);
        assertEquals(1, map[0].getMarkers().size());

        myStore.findViewById(R.id.activity_favourite_store_details_view).performClick();
        assertEquals(1, started(StoreDetailsActivity.class).getIntExtra("keyStoreId", 0));
    }

    /** The "stores/detail" deep link shows the store and a week of hours, today's marked. */
    @Test
    public void storeDetailsDeepLinkShowsAddressPhoneAndWeekOfHours() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DeepLinkRouter(host).openLink(1, "stores/detail/1");
        final StoreDetailsActivity details = Robolectric.buildActivity(StoreDetailsActivity.class,
                started(StoreDetailsActivity.class)).setup().get();
        final ViewGroup hours = (ViewGroup) details.findViewById(R.id.activity_store_details_hours_container);
        // Waits for seven rows, one for each day starting today.
        TestShop.waitFor("the store", () -> hours.getChildCount() == 7);

        assertEquals("12 Long Acre", text(details.getWindow().getDecorView(), R.id.activity_store_details_address1_text_view));
        assertEquals("London, Greater London WC2E 9LH", text(details.getWindow().getDecorView(), R.id.activity_store_details_address2_text_view));
        assertEquals("020 7123 0001", text(details.getWindow().getDecorView(), R.id.activity_store_details_phone_text_view));
        final Calendar day = Calendar.getInstance();
        final int highlight = ContextCompat.getColor(details, R.color.store_details_current_day_color);
        // Row i is today plus i days: its text contains the day of the month after a space, its
        // hours come from that date's weekday, and only row 0 uses the highlight colour. For
        // example, if today is a Saturday, row 1 is a Sunday and expects 11:00 and 17:00.
        for (int i = 0; i < 7; i++) {
            final View row = hours.getChildAt(i);
            final TextView dayView = (TextView) row.findViewById(R.id.activity_store_details_day_text_view);
            assertTrue(dayView.getText().toString().contains(" " + day.get(Calendar.DAY_OF_MONTH)));
            assertEquals(OPENS[day.get(Calendar.DAY_OF_WEEK)],
                    text(row, R.id.activity_store_details_day_opening_time_text_view));
            assertEquals(CLOSES[day.get(Calendar.DAY_OF_WEEK)],
                    text(row, R.id.activity_store_details_day_closing_time_text_view));
            assertEquals(i == 0, dayView.getCurrentTextColor() == highlight);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Nearest first, stores without a distance last in their order, null entries dropped. */
    @Test
    public void sorterOrdersByDistanceWithMissingDistancesLast() {
        // Mixes stores with distances, stores without one and a null entry, to check each case.
        final List<Store> stores = Arrays.asList(store("far", 9.5), store("none1", null), null,
                store("near", 0.4), store("none2", null), store("mid", 3.0));
        final List<String> names = new ArrayList<>();
        for (Store store : StoreSorter.filterAndSortByDistance(stores)) {
            names.add(store.name);
        }
        assertEquals(Arrays.asList("near", "mid", "far", "none1", "none2"), names);
        // The input list keeps its order; the sorted result is a separate list.
        assertEquals("far", stores.get(0).name);
    }

    private static Store store(final String name, final Double distance) {
        final Store store = new Store();
        store.name = name;
        store.distance = distance;
        return store;
    }
}
