/*
 * Common base for the app's screens. onCreate plays the opening animation, sets up the action bar
 * from the activity's manifest label, reports that label as a screen view and creates the cart
 * badge. While the screen is resumed, it listens for local "actionPushReceived" broadcasts from
 * UAReceiver and shows them as dialogs. It inflates the shared options menu, hiding the entry for
 * the current screen type. Menu taps are logged as analytics events and then routed to the
 * matching activity, and back or up closes the screen with the matching animation. The modal flag
 * switches between modal and push animations, adds an X close icon and suppresses the menu.
 */
package com.obvador.app.platform.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.adobe.mobile.Config;
import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.tracking.TrackerRegistry;
import com.obvador.app.platform.util.CartBadgeController;
import com.obvador.app.platform.util.DialogConfigurer;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.util.urbanairship.UAUtils;
import com.obvador.app.platform.view.account.MyAccountActivity;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.page.ModularPageListActivity;
import com.obvador.app.platform.view.page.PageDetailActivity;
import com.obvador.app.platform.view.scan.ScanActivity;
import com.obvador.app.platform.view.search.SearchActivity;
import com.obvador.app.platform.view.store.FavouriteStoreActivity;
import com.obvador.app.platform.view.store.FindStoreActivity;
import com.obvador.app.platform.view.vouchers.VouchersDashboardActivity;
import com.obvador.app.platform.view.wishlist.WishListActivity;

import rx.subscriptions.CompositeSubscription;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base {@link android.app.Activity}, sets up the action bar, tracking and push alerts and handles menu selection.
 */
public class BaseActivity extends AppCompatActivity {
    private final static String LOG_TAG = BaseActivity.class.getSimpleName();
    private ActionBar actionBar;
    /**
     * Subclasses add their Rx subscriptions here; all of them are unsubscribed together in
     * onDestroy.
     */
    public CompositeSubscription subscriptions;
    /**
     * Created at the end of onCreate and attached to the bag item's action view each time the menu
     * is built.
     */
    public CartBadgeController cartBadge;
    /**
     * Read in onCreate, onResume, onCreateOptionsMenu and finishWithTransition. A subclass must
     * set it before super.onCreate runs, for example in a field initializer, so that the opening
     * animation and close icon follow it.
     */
    protected boolean modal = false; // Toggles between modal transition or push

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.subscriptions = new CompositeSubscription();

        // gets the support action bar
        actionBar = getSupportActionBar();

        // Picks the opening animation pair: the modal pair when modal, otherwise the push pair.
        applyTransition(R.anim.anim_modal_in, R.anim.anim_modal_out,
                R.anim.anim_in, R.anim.anim_out);
        setupActionBar();
        // Runs on every creation, so an activity recreated by the system, for example on rotation,
        // reports its screen again.
        setupTracking();

        this.cartBadge = new CartBadgeController(this);
    }

    /**
     * The first two resource ids are used for modal screens and the last two otherwise; callers
     * pass either the opening or the closing set.
     */
    private void applyTransition(int anim_modal_in, int anim_modal_out, int anim_in, int anim_out) {
        if (modal) {
            overridePendingTransition(anim_modal_in, anim_modal_out);
        } else {
            overridePendingTransition(anim_in, anim_out);
        }
    }

    /**
     * Does nothing when the theme gives no support action bar; otherwise hands the activity label
     * to DialogConfigurer, an empty string if the lookup failed.
     */
    private void setupActionBar() {
        if (actionBar != null) {
            if (modal) {
                // When modal, set X close button for the action bar
                actionBar.setHomeAsUpIndicator(R.drawable.action_button_modal_activity_close);
            }

            String appName = getAppName();
            DialogConfigurer configurer = new DialogConfigurer();
            configurer.configure(actionBar, appName);
        }
    }

    protected void setupTracking() {
        String appName = getAppName();
        // An empty label, which getAppName returns when the lookup fails, sends no screen event.
        if (!appName.isEmpty()) {
            TrackerRegistry.getInstance().trackScreen(appName);
        }
    }

    /**
     * Reads this activity's own manifest entry and returns its label; loadLabel falls back to the
     * application label when the activity declares none. If the component cannot be found, the
     * error is logged and an empty string is returned.
     */
    public String getAppName() {
        String appName = "";
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(this.getComponentName(),
                    PackageManager.GET_META_DATA);
            appName = activityInfo.loadLabel(getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }
        return appName;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Modal screens skip this because onCreateOptionsMenu gives them no app menu.
        if (!this.modal) {
            // This will redraw the menu possibly with updated data.
            invalidateOptionsMenu();
        }

        // Paired with the pause call in onPause, so Adobe lifecycle data is collected only while
        // the screen is in front and the config allows it.
        if (BaseApplication.getAppConfig().shouldUseAdobeTracking()) {
            Config.collectLifecycleData(this);
        }

        // Registered only between onResume and onPause, so push alerts are shown only by the
        // foreground activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                pushReceiver, new IntentFilter("actionPushReceived"));

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (BaseApplication.getAppConfig().shouldUseAdobeTracking()) {
            Config.pauseCollectingLifecycleData();
        }

        // Balances the registration in onResume so that paused activities below the current one do
        // not also show the dialog.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribing here stops pending Rx callbacks from reaching this activity after it is
        // destroyed.
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
    }

    /**
     * Reads the extras UAReceiver puts on the broadcast. A missing notificationId becomes 0, which
     * showAlertAndCancelNotification treats as nothing to cancel; an empty message shows no dialog
     * at all.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UAUtils.showAlertAndCancelNotification(BaseActivity.this,
                    intent.getStringExtra("message"),
                    intent.getIntExtra("notificationId", 0));
        }
    };

    /**
     * Makes the same DialogConfigurer.configure call that setupActionBar makes with the label, but
     * with the given text; it does nothing without an action bar.
     */
    protected void showMessage(String message) {

        if (actionBar != null) {
            DialogConfigurer configurer = new DialogConfigurer();
            configurer.configure(actionBar, message);
        }
    }

    protected void setActionBarElevation(int elevation) {
        if (actionBar != null) {
            actionBar.setElevation(elevation);
        }
    }

    /**
     * Uses the bar passed in rather than the stored field, and sets a back-arrow drawable tinted
     * with the back-arrow colour resource.
     */
    protected void setBackArrow(ActionBar supportActionBar) {
        supportActionBar.setHomeAsUpIndicator(ViewUtils.tintDrawable(this, R.drawable.action_button_arrow_back,
                R.color.action_bar_back_arrow_color));
    }

    // Wraps the base context
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context with Calligraphy lets its font injection apply to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is tracked first, including up and any item later handled by the
        // superclass.
        trackMenuSelection(item);

        return handleMenuItem(item);
    }

    private void trackMenuSelection(MenuItem item) {
        // Items without a title send no event.
        if (!TextUtils.isEmpty(item.getTitle())) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.category = "Menu";
            event.action = "Title";
            event.label = item.getTitle().toString();
            event.send();
        }
    }

    private boolean handleMenuItem(MenuItem item) {
        boolean result;

        // android.R.id.home is the action bar's up button; it closes the screen the same way back
        // does, with the closing animation.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            result = true;
        } else if (item.getItemId() == R.id.action_home) {
            goHome();
            result = true;
        } else if (item.getItemId() == R.id.action_search) {
            result = openActivity(SearchActivity.class);
        } else if (item.getItemId() == R.id.action_scan) {
            result = openActivity(ScanActivity.class);
        } else if (item.getItemId() == R.id.action_mystore) {
            result = openActivity(FavouriteStoreActivity.class);
        } else if (item.getItemId() == R.id.action_wishlist) {
            result = openActivity(WishListActivity.class);
        } else if (item.getItemId() == R.id.action_find_store) {
            openFindStore();
            result = true;
        } else if (item.getItemId() == R.id.action_more_pages) {
            openMorePages();
            result = true;
        } else if (item.getItemId() == R.id.action_my_account) {
            result = openActivity(MyAccountActivity.class);
        } else if (item.getItemId() == R.id.action_vouchers) {
            result = openActivity(VouchersDashboardActivity.class);
        } else {
            // Ids not listed above go to AppCompatActivity, whose result is returned unchanged.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void goHome() {
        // Navigation home is delegated to the app's service object, which receives this activity.
        BaseApplication.getService().goHome(this);
    }

    private void openFindStore() {
        startActivity(FindStoreActivity.createIntent(this, true));
    }

    private void openMorePages() {
        startActivity(ModularPageListActivity.createIntent(this, getString(R.string.action_more)));
    }

    /**
     * Starts a new instance of the class with no extras or flags, and always returns true so
     * handleMenuItem reports the item as consumed.
     */
    protected boolean openActivity(Class activityClass) {
        Intent activityIntent = new Intent(this, activityClass);
        startActivity(activityIntent);
        return true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Modal screens get neither the app menu nor the cart badge.
        if (modal) {
            return super.onCreateOptionsMenu(menu);
        }

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Setup up cart items qty
        View glyphLayout = menu.findItem(R.id.action_bag).getActionView();
        // The main menu resource must contain action_bag with an action view, because that view is
        // passed on without a null check.
        this.cartBadge.attach(glyphLayout);

        // Only the first matching branch applies, and because the checks use instanceof,
        // subclasses of these screens also hide their entry.
        if (this instanceof MainActivity) {
            hideMenuItem(menu, R.id.action_home);
        } else if (this instanceof FavouriteStoreActivity) {
            hideMenuItem(menu, R.id.action_mystore);
        } else if (this instanceof FindStoreActivity) {
            hideMenuItem(menu, R.id.action_find_store);
        } else if (this instanceof WishListActivity) {
            hideMenuItem(menu, R.id.action_wishlist);
        } else if (this instanceof MyAccountActivity) {
            hideMenuItem(menu, R.id.action_my_account);
        } else if (this instanceof ModularPageListActivity || this instanceof PageDetailActivity) {
            hideMenuItem(menu, R.id.action_more_pages);
        } else if (this instanceof VouchersDashboardActivity) {
            hideMenuItem(menu, R.id.action_vouchers);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ids that are not in the inflated menu are ignored.
     */
    private void hideMenuItem(Menu menu, int id) {
        MenuItem menuItem = menu.findItem(id);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and up share one exit path, so both play the closing animation.
        finishWithTransition();
    }

    /**
     * The super call targets AppCompatActivity's onBackPressed, not this class's override, so
     * there is no recursion, and the platform's normal back handling still runs before the closing
     * animation pair is chosen by modal.
     */
    public void finishWithTransition() {
        super.onBackPressed();
        applyTransition(R.anim.anim_modal_out_in, R.anim.anim_modal_in_out,
                R.anim.anim_out_in, R.anim.anim_in_out);
    }

    /**
     * The result intent carries no extras; only resultCode reaches the caller.
     */
    protected void finishWithResult(int resultCode) {
        Intent output = new Intent();
        setResult(resultCode, output);
        finishWithTransition();
    }

    protected void adjustResizeOnInput() {
        // Always show the soft keyboard, and resize the window around it
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void enableFullScreen() {
        // Remove status bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
