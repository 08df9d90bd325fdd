/*
 * Fetches one store by the id put in the intent by createIntent and fills the screen from it.
 * loadStore shows the progress bar and hides the content before the request. The bar is hidden
 * once the stream ends, whether it succeeded or failed. The content becomes visible only in
 * onNext, so after a failed request only an empty screen remains. The opening hours are built from
 * a Calendar that starts today and advances one day per row.
 */
package com.obvador.app.platform.view.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.StoreApi;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.Calendar;

import rx.Subscription;

/**
 * Shows one store: name, address, phone, notes and the opening hours of the coming seven days,
 * today first and highlighted.
 */
public class StoreDetailsActivity extends BaseActivity {

    /**
     * Extra key written by createIntent and read in onCreate; both must use this constant.
     */
    private static final String KEY_STORE_ID = "keyStoreId";

    private ProgressBar progressBar;
    private View contentView;
    private TextView nameTextView;
    private TextView address1TextView;
    private TextView address2TextView;
    private TextView phoneTextView;
    private TextView notesTextView;
    private LinearLayout hoursContainer;

    public static Intent createIntent(Context context, int storeId) {
        Intent intent = new Intent(context, StoreDetailsActivity.class);
        intent.putExtra(KEY_STORE_ID, storeId);
        return intent;
    }

    // Used by ProgressBarAction
    static void updateProgressBar(ProgressBar progressBar) {
        // Only hides the bar; loadStore is what shows it again.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);

        findViews();
        // A missing extra gives 0, which is sent to the API like any other id.
        loadStore(getIntent().getIntExtra(KEY_STORE_ID, 0));
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.activity_store_details_progress_bar);
        contentView = findViewById(R.id.activity_store_details_content_view);
        nameTextView = (TextView) findViewById(R.id.activity_store_details_name_text_view);
        address1TextView = (TextView) findViewById(R.id.activity_store_details_address1_text_view);
        address2TextView = (TextView) findViewById(R.id.activity_store_details_address2_text_view);
        phoneTextView = (TextView) findViewById(R.id.activity_store_details_phone_text_view);
        notesTextView = (TextView) findViewById(R.id.activity_store_details_notes_text_view);
        hoursContainer = (LinearLayout) findViewById(R.id.activity_store_details_hours_container);
    }

    private void loadStore(int storeId) {
        progressBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);

        // doAfterTerminate runs after either onCompleted or onError, so the progress bar is hidden
        // in both cases.
        Subscription subscription = StoreApi.StoreApiHelper.fetchStoreDetails(storeId)
                .doAfterTerminate(ProgressBarAction.create(progressBar))
                .subscribe(new ErrorSubscriber<Store>(this) {
                    @Override
                    public void onNext(final Store store) {
                        super.onNext(store);
                        showStore(store);
                    }
                });

        subscriptions.add(subscription);
    }

    private void showStore(Store store) {
        showMessage(store.name);
        contentView.setVisibility(View.VISIBLE);

        nameTextView.setText(store.name);
        address1TextView.setText(store.address);
        address2TextView.setText(Store.getAddress2Text(store));
        // Phone and notes are hidden when null or empty, while the name and both address lines are
        // always set.
        setTextOrHide(phoneTextView, store.phone);
        setTextOrHide(notesTextView, store.notes);
        showOpeningHours(store);
    }

    private void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void showOpeningHours(Store store) {
        // Cleared first so that a second call replaces the week instead of appending seven more
        // rows.
        hoursContainer.removeAllViews();

        // If today is a Friday, the rows are Friday through Thursday, and only the Friday row (i
        // == 0) is flagged as the current day.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            StoreHoursEntry hours = getHours(store, day.get(Calendar.DAY_OF_WEEK), i == 0);
            // A clone is passed because the same Calendar is advanced on the next line, and each
            // row needs its own date.
            hoursContainer.addView(new StoreHoursRowView(this, (Calendar) day.clone(), hours));
            // Adding to DAY_OF_MONTH rolls over month and year ends; for example, the 31st plus
            // one becomes the 1st of the next month.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Maps a Calendar weekday constant to that day's open and close fields. Calendar has seven
     * such constants, so default is reached only for SUNDAY.
     */
    private StoreHoursEntry getHours(Store store, int dayOfWeek, boolean isCurrentDay) {
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return new StoreHoursEntry(store.mondayOpenTime, store.mondayCloseTime, isCurrentDay);
            case Calendar.TUESDAY:
                return new StoreHoursEntry(store.tuesdayOpenTime, store.tuesdayCloseTime, isCurrentDay);
            case Calendar.WEDNESDAY:
                return new StoreHoursEntry(store.wednesdayOpenTime, store.wednesdayCloseTime,
                        isCurrentDay);
            case Calendar.THURSDAY:
                return new StoreHoursEntry(store.thursdayOpenTime, store.thursdayCloseTime,
                        isCurrentDay);
            case Calendar.FRIDAY:
                return new StoreHoursEntry(store.fridayOpenTime, store.fridayCloseTime, isCurrentDay);
            case Calendar.SATURDAY:
                return new StoreHoursEntry(store.saturdayOpenTime, store.saturdayCloseTime,
                        isCurrentDay);
            default:
                return new StoreHoursEntry(store.sundayOpenTime, store.sundayCloseTime, isCurrentDay);
        }
    }
}
