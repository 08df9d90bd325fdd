/*
 * Shows the user's favourite store, or a prompt to pick one when none is saved. Each onResume
 * hides the content, reads the saved store id from AppPreferences and, if one exists, fetches that
 * store's details. The result goes into the store field and the map is then requested, so the
 * details are filled and shown only in onMapReady. The store field is written by the request
 * callback and read by bindStore, showStoreOnMap and the details card click. The buttons open
 * FindStoreActivity, the find-store button with true and both floating buttons with false.
 */
package com.obvador.app.platform.view.store;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.StoreApi;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.MapStyleHelper;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.view.base.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Subscription;

public class FavouriteStoreActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Set only in loadStore's onNext; null until the first successful load, and replaced on each
     * reload after resume.
     */
    private Store store;

    private MapFragment mapFragment;
    private FloatingActionButton addStoreFab;
    private FloatingActionButton changeStoreFab;
    private ProgressBar progressBar;
    private RelativeLayout contentView;
    private LinearLayout noFavStoreView;
    private CardView detailsView;
    private Button findStoreButton;
    private ImageView placeImageView;
    private TextView storeNameTextView;
    private TextView todayTextView;
    private TextView openTextView;
    private TextView closeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_store);

        // Must run before setupListeners, which adds listeners to the views found here.
        findViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting from everything hidden keeps the previous screen state from showing while a new
        // load runs.
        hideAll();

        final int favouriteStoreId = AppPreferences.getFavouriteStoreId();

        // Integer.MIN_VALUE means no favourite store has been set
        if (favouriteStoreId == Integer.MIN_VALUE) {
            progressBar.setVisibility(View.GONE);
            showNoStore();
        } else {
            // The spinner stays until hideProgressBar runs when the request ends.
            progressBar.setVisibility(View.VISIBLE);
            loadStore(favouriteStoreId);
        }
    }

    private void findViews() {
        // The map is a fragment, so it is looked up through the fragment manager rather than
        // findViewById.
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.activity_favourite_store_map_view);

        addStoreFab = (FloatingActionButton) findViewById(
                R.id.activity_favourite_store_add_store_fab);

        changeStoreFab = (FloatingActionButton) findViewById(
                R.id.activity_favourite_store_change_store_fab);

        progressBar = (ProgressBar) findViewById(R.id.activity_favourite_store_progress_bar);

        contentView = (RelativeLayout) findViewById(R.id.activity_favourite_store_content_view);

        noFavStoreView = (LinearLayout) findViewById(R.id.activity_favourite_store_no_fav_store_view);

        detailsView = (CardView) findViewById(R.id.activity_favourite_store_details_view);

        findStoreButton = (Button) findViewById(R.id.activity_favourite_store_find_store_button);

        placeImageView = (ImageView) findViewById(
                R.id.activity_favourite_store_store_place_image_view);

        storeNameTextView = (TextView) findViewById(
                R.id.activity_favourite_store_store_name_text_view);

        todayTextView = (TextView) findViewById(R.id.activity_favourite_store_today_text_view);

        openTextView = (TextView) findViewById(R.id.activity_favourite_store_open_text_view);

        closeTextView = (TextView) findViewById(R.id.activity_favourite_store_close_text_view);
    }

    private void setupListeners() {
        setupChangeStoreListener();
        setupAddStoreListener();
        setupFindStoreListener();
        setupDetailsListener();
        // Not a listener: tints the place icon once with the accent colour.
        setupPlaceIcon();
    }

    private void setupChangeStoreListener() {
        changeStoreFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both floating buttons open the finder with false, while the find-store button
                // passes true; FindStoreActivity reads this flag to choose its title.
                openFindStore(false);
            }
        });
    }

    private void setupAddStoreListener() {
        addStoreFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openFindStore(false);
            }
        });
    }

    private void setupFindStoreListener() {
        findStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openFindStore(true);
            }
        });
    }

    private void openFindStore(final boolean setFavouriteStore) {
        startActivity(FindStoreActivity.createIntent(this, setFavouriteStore));
    }

    private void setupDetailsListener() {
        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the store loaded most recently; the card only becomes visible through
                // showContent after a load has set store.
                Intent intent = StoreDetailsActivity.createIntent(FavouriteStoreActivity.this,
                        store.id);
                startActivity(intent);
            }
        });
    }

    private void setupPlaceIcon() {
        final Drawable drawable = ViewUtils.tintDrawable(this, R.drawable.ic_place_black_24dp,
                R.color.colorAccent);
        placeImageView.setImageDrawable(drawable);
    }

    private void loadStore(final int storeId) {
        // hideProgressBar runs when the request ends, whether it
        // worked or failed.
        Subscription subscription = StoreApi.StoreApiHelper.fetchStoreDetails(storeId)
                .doAfterTerminate(() -> hideProgressBar())
                .subscribe(new ErrorSubscriber<Store>(this) {
                    @Override
                    public void onNext(final Store store) {
                        super.onNext(store);
                        FavouriteStoreActivity.this.store = store;

                        // The views are filled only when the map is ready, because onMapReady
                        // binds the text and draws the map together.
                        mapFragment.getMapAsync(FavouriteStoreActivity.this);
                    }

                    @Override
                    public void onError(final Throwable exception) {
                        super.onError(exception);
                        // A failed request ends in the same no-store state as having no saved id;
                        // ErrorSubscriber's own onError runs first.
                        showNoStore();
                    }
                });

        // Kept in the inherited subscriptions collection alongside the activity's other requests.
        subscriptions.add(subscription);
    }

    void hideProgressBar() {
        // Checks for null before hiding, since this runs from the request's termination callback.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        showContent();
        bindStore();
        showStoreOnMap(googleMap);
    }

    private void bindStore() {
        storeNameTextView.setText(store.name);
        bindDate();
        bindOpeningHours();
    }

    private void showStoreOnMap(GoogleMap googleMap) {
        // The store's coordinates are held as text and parsed here; Double.parseDouble throws on
        // text that is not a number.
        final LatLng latLng = new LatLng(Double.parseDouble(store.latitude),
                Double.parseDouble(store.longitude));

        MapStyleHelper.applyStyle(this, googleMap);
        // A reload after resume draws on the same map, so the earlier store's marker goes first.
        googleMap.clear();
        // Centres the map on the store at zoom level 12.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(MarkerIcons.createStoreMarkerIcon());

        googleMap.addMarker(markerOptions);

        // With scroll, zoom and rotate turned off, the map acts as a fixed preview around the
        // store.
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);

        // An explicit empty listener so that taps on the map have no effect.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Do nothing
            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Consume the click so the default marker behaviour does not run
                return true;
            }
        });
    }

    /**
     * Picks an English ordinal suffix from the last digits of today's day of the month, then
     * formats today as weekday, day with suffix and month name. The teen exclusions matter: day 21
     * ends with 1 but not 11, so it gets st; day 11 ends with 11 and gets th; 22 gets nd, 13 gets
     * th and 30 falls through to th. The quoted letters in each pattern are literal text, and
     * names come from the default locale.
     */
    private void bindDate() {
        // The pattern "d" gives the day without a leading zero, so the first of the month is 1,
        // not 01.
        final String day = new SimpleDateFormat("d").format(new Date());
        DateFormat df;

        if (day.endsWith("1") && !day.endsWith("11")) {
            df = new SimpleDateFormat("EEEE d'st' MMMM");
        } else if (day.endsWith("2") && !day.endsWith("12")) {
            df = new SimpleDateFormat("EEEE d'nd' MMMM");
        } else if (day.endsWith("3") && !day.endsWith("13")) {
            df = new SimpleDateFormat("EEEE d'rd' MMMM");
        } else {
            df = new SimpleDateFormat("EEEE d'th' MMMM");
        }

        todayTextView.setText(df.format(new Date()));
    }

    /**
     * Chooses today's opening and closing times from the store using Calendar.DAY_OF_WEEK in the
     * default time zone and locale.
     */
    private void bindOpeningHours() {
        final Calendar calendar = Calendar.getInstance();
        final int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // The empty strings stay if no case matches, leaving both text views blank.
        String openTime = "";
        String closeTime = "";

        switch (dayOfTheWeek) {
            case Calendar.SUNDAY:
                openTime = store.sundayOpenTime;
                closeTime = store.sundayCloseTime;
                break;
            case Calendar.MONDAY:
                openTime = store.mondayOpenTime;
                closeTime = store.mondayCloseTime;
                break;
            case Calendar.TUESDAY:
                openTime = store.tuesdayOpenTime;
                closeTime = store.tuesdayCloseTime;
                break;
            case Calendar.WEDNESDAY:
                openTime = store.wednesdayOpenTime;
                closeTime = store.wednesdayCloseTime;
                break;
            case Calendar.THURSDAY:
                openTime = store.thursdayOpenTime;
                closeTime = store.thursdayCloseTime;
                break;
            case Calendar.FRIDAY:
                openTime = store.fridayOpenTime;
                closeTime = store.fridayCloseTime;
                break;
            case Calendar.SATURDAY:
                openTime = store.saturdayOpenTime;
                closeTime = store.saturdayCloseTime;
                break;
            default:
                break;
        }

        openTextView.setText(openTime);
        closeTextView.setText(closeTime);
    }

    /**
     * Hides both content views and both floating buttons; the progress bar is handled separately
     * in onResume.
     */
    private void hideAll() {
        ViewUtils.setViewsVisibility(View.GONE, contentView, noFavStoreView, addStoreFab,
                changeStoreFab);
    }

    /**
     * Only one floating button shows at a time: add when there is no store, change when a store is
     * shown.
     */
    private void showNoStore() {
        ViewUtils.setViewsVisibility(View.VISIBLE, noFavStoreView, addStoreFab);
        ViewUtils.setViewsVisibility(View.GONE, contentView, changeStoreFab);
    }

    private void showContent() {
        ViewUtils.setViewsVisibility(View.GONE, noFavStoreView, addStoreFab);
        ViewUtils.setViewsVisibility(View.VISIBLE, contentView, changeStoreFab);
    }

}
