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
import com.obvador.app.platform.model.Offer;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.VouchersApi;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.List;

/**
 * Lists the available offers. One of three view states is always visible: loading, empty, or list.
 */
public class OffersActivity extends BaseActivity {

    /**
     * {@link ProgressBar} used to show a loading while the offers list is
     * request to the network
     */
    private ProgressBar progressBar;

    /**
     * {@link TextView} to be shown if the offers list is empty
     */
    private TextView emptyTextView;

    /**
     * {@link RecyclerView} used to show the offers in an organized list
     */
    private RecyclerView offersRecyclerView;

    /***********************************************************************************************
     * LIFECYCLE
     **********************************************************************************************/

    /**
     * Returns the {@link Intent} to navigate to this activity
     *
     * @param context Context
     * @return {@link Intent}
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, OffersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offers);
        findViews();
        loadOffers();
    }

    /***********************************************************************************************
     * HELPER
     **********************************************************************************************/

    /**
     * Binds the views of this activity
     */
    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.activity_offers_progress);
        emptyTextView = (TextView) findViewById(R.id.activity_offers_empty_text_view);
        offersRecyclerView = (RecyclerView) findViewById(R.id.activity_offers_recyclerView);
    }

    /**
     * Loads the offers from the network
     */
    private void loadOffers() {
        // State 0 shows the progress bar while the request is in flight.
        setViewState(0);
        Subscription subscription =
                VouchersApi.VouchersApiHelper.fetchOffers().subscribe(new ErrorSubscriber(this) {
                    @Override
                    public void onNext(Object object) {
                        // The cast assumes the endpoint emits a List of Offer.
                        handleOffers((List<Offer>) object);
                    }

                    /**
                     * When it finishes the network call it sends the offers and sets the view
                     * states for loading and list states
                     *
                     * @param offers List<Offer>
                     */
                    public void handleOffers(List<Offer> offers) {
                        super.onNext(offers);
                        // An empty result shares state 1 with the error path, so the user sees the
                        // same empty text in both cases.
                        if (offers.isEmpty()) {
                            setViewState(1);
                        } else {
                            // The adapter is attached before the list is made visible, so the list
                            // never shows without content.
                            showOffers(offers);
                            setViewState(2);
                        }
                    }

                    /**
                     * If an error occurs this method shows the empty TextView
                     *
                     * @param throwable Throwable
                     */
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On failure the progress bar is replaced with the empty text. No retry is
                        // offered.
                        setViewState(1);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Depending of the state sets the visibility of the progress bar, the empty
     * {@link TextView} or the {@link RecyclerView}.
     *
     * @param state 0 shows the progress bar, 1 the empty text view and 2 the list
     */
    private void setViewState(int state) {
        // Any value other than 0, 1 or 2 leaves every visibility unchanged.
        switch (state) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                offersRecyclerView.setVisibility(View.GONE);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
                offersRecyclerView.setVisibility(View.GONE);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
                offersRecyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * After sending the offers list to show we assign the {@link OffersAdapter} to fill the
     * information and define that we want a
     * {@link android.support.v7.widget.LinearLayoutManager}
     *
     * @param offers List<Offer>
     */
    private void showOffers(List<Offer> offers) {
        OffersAdapter offersAdapter = new OffersAdapter(offers);
        offersRecyclerView.setAdapter(offersAdapter);
        // The layout manager is set on every call, which happens once per successful load.
        offersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
