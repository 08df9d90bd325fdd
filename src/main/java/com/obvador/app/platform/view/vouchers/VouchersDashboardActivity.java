/*
 * Shows a loading layout, fetches the vouchers dashboard through VouchersApi, and on success swaps
 * in the dashboard layout with a featured-voucher pager and a list of category rows. The progress
 * bar is hidden by DashboardProgressHideAction when the request ends either way, and the
 * subscription is kept in the inherited subscriptions collection. View fields are set only by
 * findViews after the second setContentView, so every method below showDashboard depends on that
 * order.
 */
package com.obvador.app.platform.view.vouchers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Voucher;
import com.obvador.app.platform.model.VoucherCategory;
import com.obvador.app.platform.model.VouchersDashboard;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.VouchersApi;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.view.base.BaseActivity;
import com.viewpagerindicator.LinePageIndicator;

import java.util.List;

/**
 * Activity containing a vouchers dashboard
 */
public class VouchersDashboardActivity extends BaseActivity {

    private ViewPager featuredViewPager;
    private LinePageIndicator featuredPageIndicator;
    private TextView viewOffersTextView;
    private CardView vouchersCardView;
    private LinearLayout voucherCategoriesContainer;
    private ImageView logoImageView;
    private VouchersPagerAdapter featuredVouchersAdapter;

    public static Intent createIntent(final Context context) {
        return new Intent(context, VouchersDashboardActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading layout supplies the progress bar that loadDashboard looks up; it is replaced
        // by the dashboard layout once data arrives.
        setContentView(R.layout.content_loading);
        loadDashboard();
    }

    private void loadDashboard() {
        final ProgressBar bar = (ProgressBar) findViewById(R.id.content_loading_progress_bar);

        // doAfterTerminate runs after either onCompleted or onError, so the progress bar is hidden
        // on success and on failure; errors go to the ErrorSubscriber built with this activity.
        final Subscription subscription = VouchersApi.VouchersApiHelper.fetchDashboard()
                .doAfterTerminate(DashboardProgressHideAction.create(bar))
                .subscribe(new ErrorSubscriber(this) {
                    @Override
                    public void onNext(final Object vouchersDashboard) {
                        // Emissions arrive as Object, so each one is cast to VouchersDashboard
                        // before use.
                        onDashboardLoaded((VouchersDashboard) vouchersDashboard);
                    }

                    public void onDashboardLoaded(final VouchersDashboard vouchersDashboard) {
                        // The base subscriber's onNext runs before the dashboard is shown.
                        super.onNext(vouchersDashboard);
                        showDashboard(vouchersDashboard);
                    }
                });

        subscriptions.add(subscription);
    }

    // Used by DashboardProgressHideAction
    static void hideProgressBar(final ProgressBar bar) {
        bar.setVisibility(View.GONE);
    }

    private void showDashboard(final VouchersDashboard vouchersDashboard) {
        // Replacing the layout discards the loading views; findViews must come next because the
        // dashboard views exist only after this call, and the later steps use those fields.
        setContentView(R.layout.activity_vouchers_dashboard);
        findViews();
        setupViewOffersClick();
        showFeaturedVouchers(vouchersDashboard.featuredVouchers);
        showCategories(vouchersDashboard.voucherCategories);
    }

    private void findViews() {
        featuredViewPager = (ViewPager) findViewById(R.id.activity_vouchers_dashboard_featured_view_pager);
        featuredPageIndicator = (LinePageIndicator) findViewById(R.id.activity_vouchers_dashboard_featured_page_indicator);
        viewOffersTextView = (TextView) findViewById(R.id.activity_vouchers_dashboard_view_offers_text_view);
        vouchersCardView = (CardView) findViewById(R.id.activity_vouchers_dashboard_vouchers_card_view);
        logoImageView = (ImageView) findViewById(R.id.activity_vouchers_dashboard_logo_image_view);
        voucherCategoriesContainer = (LinearLayout) findViewById(R.id.activity_vouchers_dashboard_voucher_categories_container);
    }

    private void setupViewOffersClick() {
        viewOffersTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent intent = OffersActivity.createIntent(VouchersDashboardActivity.this);
                startActivity(intent);
            }
        });
    }

    private void showFeaturedVouchers(final List<Voucher> featuredVouchers) {
        // An empty featured list shows the logo in place of the pager and hides both pager and
        // indicator; a non-empty list leaves the logo as the layout defines it.
        if (featuredVouchers.isEmpty()) {
            logoImageView.setVisibility(View.VISIBLE);
            ViewUtils.setViewsVisibility(View.GONE, featuredViewPager, featuredPageIndicator);
        } else {
            setupFeaturedPager(featuredVouchers);
            setupPageIndicator();
        }
    }

    private void setupFeaturedPager(final List<Voucher> featuredVouchers) {
        // Keeps up to three pages on each side of the current one alive, so with five featured
        // vouchers and page 0 shown, pages 1 to 3 stay created.
        featuredViewPager.setOffscreenPageLimit(3);
        featuredVouchersAdapter = new VouchersPagerAdapter(getSupportFragmentManager(), featuredVouchers);
        featuredViewPager.setAdapter(featuredVouchersAdapter);
    }

    private void setupPageIndicator() {
        // Called after setupFeaturedPager, so the pager already has its adapter when the indicator
        // attaches.
        featuredPageIndicator.setViewPager(featuredViewPager);
        featuredPageIndicator.setSelectedColor(ContextCompat.getColor(this, R.color.colorAccent));
        featuredPageIndicator.setUnselectedColor(ContextCompat.getColor(this, R.color.grey_400));
    }

    private void showCategories(final List<VoucherCategory> voucherCategories) {
        // With no categories the whole card is hidden; otherwise one VoucherCategoryView row is
        // created and appended per category, in list order.
        if (voucherCategories.isEmpty()) {
            vouchersCardView.setVisibility(View.GONE);
        } else {
            for (final VoucherCategory voucherCategory : voucherCategories) {
                final View voucherCategoryRow = new VoucherCategoryView(this, voucherCategory).getView();
                voucherCategoriesContainer.addView(voucherCategoryRow);
            }
        }
    }
}
