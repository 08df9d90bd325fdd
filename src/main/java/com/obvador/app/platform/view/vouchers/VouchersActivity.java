package com.obvador.app.platform.view.vouchers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Voucher;
import com.obvador.app.platform.model.VoucherCategory;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.VouchersApi;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.List;

/**
 * Shows a list of {@link Voucher}s.
 * The vouchers are retrieved according to the VoucherCategory sent as parameter.
 */
public class VouchersActivity extends BaseActivity {

    /**
     * Constant to identify the key while reading or saving
     */
    private static final String CATEGORY = "voucherCategory";

    /**
     * {@link ProgressBar} used to show a loading while options are
     * requested to the network
     */
    private ProgressBar progressBar;

    /**
     * {@link RecyclerView} to show the list of {@link Voucher}s
     */
    private RecyclerView recyclerView;

    /**
     * {@link TextView} used to show a message if list is empty
     */
    private TextView emptyTextView;

    /**
     * {@link VoucherCategory} object that represents the category
     * to load
     */
    VoucherCategory category;

    /***************************************************************************
     * LIFECYCLE
     **************************************************************************/

    /**
     * Returns the intent to navigate to this activity
     * 
     * @param context
     *            Context
     * @return Intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, VouchersActivity.class);
    }

    /**
     * Returns the intent to navigate to this activity with a
     * {@link VoucherCategory} object
     * 
     * @param context
     *            {@link Context}
     * @param category
     *            {@link VoucherCategory}
     * @return {@link Intent}
     */
    public static Intent createCategoryIntent(Context context,
            VoucherCategory category) {
        Intent intent = new Intent(context, VouchersActivity.class);
        intent.putExtra(CATEGORY, category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        category = (VoucherCategory) getIntent()
                .getSerializableExtra(CATEGORY);
        // The category extra is required. Opening this screen through createIntent without one
        // throws here.
        showMessage(category.title);
        findViews();
        loadVouchers();
    }

    /***************************************************************************
     * HELPER
     **************************************************************************/

    /**
     * Binds the views of this activity
     */
    private void findViews() {
        progressBar = (ProgressBar) findViewById(
                R.id.activity_vouchers_progress_bar);
        recyclerView = (RecyclerView) findViewById(
                R.id.activity_vouchers_recycler_view);
        emptyTextView = (TextView) findViewById(
                R.id.activity_vouchers_empty_text_view);
    }

    /**
     * Calls to network to retrieve {@link Voucher}s depending on the category
     */
    private void loadVouchers() {
        progressBar.setVisibility(View.VISIBLE);
        // Only the progress bar is visible while the request is loading.
        ViewUtils.setViewsVisibility(View.GONE, recyclerView, emptyTextView);

        // The progress bar is hidden when the call finishes
        Subscription subscription = VouchersApi.VouchersApiHelper
                .fetchVouchers(category.id)
                .doAfterTerminate(() -> hideProgressBar())
                .subscribe(new ErrorSubscriber(this) {

                    @Override
                    public void onNext(Object object) {
                        // The cast assumes the endpoint emits a List of Voucher.
                        handleVouchers((List<Voucher>) object);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // The same empty text is used for both failure and no results.
                        emptyTextView.setVisibility(View.VISIBLE);
                    }

                    /**
                     * When it finishes the network call it sends the vouchers
                     * list to show
                     */
                    public void handleVouchers(List<Voucher> vouchers) {
                        super.onNext(vouchers);
                        showVouchers(vouchers);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Hides the progress bar
     */
    void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Checks if vouchers list is empty to show text
     *
     * @param vouchers
     *            List of {@link Voucher}
     */
    private void showVouchers(List<Voucher> vouchers) {
        // An empty list shows only the text, and the list stays hidden.
        if (vouchers.isEmpty()) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            VouchersAdapter vouchersAdapter = new VouchersAdapter(this,
                    vouchers);
            recyclerView.setAdapter(vouchersAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
    }
}
