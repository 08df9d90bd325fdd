package com.obvador.app.platform.view.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.app.platform.R;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.RateAppDialogFragment;
import com.obvador.app.platform.util.urbanairship.UAUtils;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.contentBlocks.RecyclerBinder;
import com.obvador.app.platform.view.main.category.CategoryPresenter;
import com.obvador.app.platform.view.main.home.HomeBannerPresenter;

/**
 * Home screen: the banner grid, with the category tree in a drawer opened by the up button.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;

    /**
     * Without the "message" extra, getStringExtra returns null in onCreate.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * The message is a push alert to show once the screen is up.
     */
    public static Intent createIntent(Context context, String message) {
        Intent intent = createIntent(context);
        intent.putExtra("message", message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer_layout);

        // Each presenter gets its own binder, so its list and spinner stay apart from the other
        // presenter's.
        new HomeBannerPresenter(this, new ContainerBinder(
                (ViewGroup) findViewById(R.id.activity_main_banners_container),
                findViewById(R.id.activity_main_banners_progress_bar))).loadBanners(null);
        new CategoryPresenter(this, new ContainerBinder(
                (ViewGroup) findViewById(R.id.activity_main_categories_container),
                findViewById(R.id.activity_main_categories_progress_bar))).loadCategories();
        // The bag button shows the count of the user's bag from the start.
        cartBadge.refresh();

        // This is null only on the first creation. A recreated screen, after rotation for example,
        // shows neither the alert nor the rate dialog again.
        if (savedInstanceState == null) {
            // The message is null when the screen was started without one.
            UAUtils.showAlert(this, getIntent().getStringExtra("message"));
            showRateApp();
        }
    }

    /**
     * Asked on each start until the user rates the app or ticks "don't show again".
     */
    private void showRateApp() {
        // The class name is the fragment tag.
        if (!AppPreferences.isRateAppDontShowAgain()) {
            new RateAppDialogFragment().show(getSupportFragmentManager(),
                    RateAppDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Here the up button opens and closes the categories instead of going back.
        if (item.getItemId() == android.R.id.home) {
            // The up button toggles the drawer. Returning true stops the base class from handling
            // it as navigation.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts a presenter's list in its container, replacing the previous one, and hides the
     * container's spinner once the request ends.
     */
    private static class ContainerBinder implements RecyclerBinder {
        private final ViewGroup container;
        private final View progressBar;

        ContainerBinder(ViewGroup container, View progressBar) {
            this.container = container;
            this.progressBar = progressBar;
        }

        @Override
        public void attach(RecyclerView recyclerView) {
            // Removing the old views first means a second attach shows only the newest list.
            container.removeAllViews();
            container.addView(recyclerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void release() {
            // Only the spinner is hidden here; the container keeps whatever was attached.
            progressBar.setVisibility(View.GONE);
        }
    }
}
