/*
 * Lists the user's saved addresses loaded from AddressBookApi, or shows an empty-state layout when
 * there are none or the load fails. The screen is rebuilt in onResume, not onCreate: the content
 * view is set, the views are found, the add button is wired and the addresses are fetched again.
 * So coming back from the add or edit screen shows fresh data. The floating button opens the
 * add-address flow through BaseApplication.getService(), and AddressBookAdapter binds the list
 * rows.
 */
package com.obvador.app.platform.view.addressBook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Address;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.AddressBookApi;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.List;

public class AddressBookActivity extends BaseActivity {
    /**
     * The progress bar.
     */
    private ProgressBar progressBar;
    /**
     * Build new intent.
     *
     * @param context
     *         the context.
     * @return the intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AddressBookActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private void findViews() {
        this.progressBar = (ProgressBar) findViewById(
                R.id.activity_addressBook_progress);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Setting the list layout on every resume also replaces the empty-state layout if it was
        // showing.
        setContentView(R.layout.activity_address_book);
        findViews();
        setupAddButton();
        loadAddresses();
    }
    private void loadAddresses() {
        Subscription subscription =
                AddressBookApi.AddressBookCalls.getAddresses()
                        .doAfterTerminate(() -> hideProgress())
                        .subscribe(new ErrorSubscriber(AddressBookActivity.this) {
                            @Override
                            public void onNext(Object addresses) {
                                onAddressesLoaded((List<Address>) addresses);
                            }

                            public void onAddressesLoaded(List<Address> addresses) {
                                super.onNext(addresses);
                                // An empty list swaps to the empty layout; otherwise the list
                                // layout stays and its RecyclerView is filled.
                                if (addresses.isEmpty()) {
                                    showEmptyState();
                                } else {
                                    showAddresses(addresses);
                                }
                            }
                            @Override
                            public void onError(Throwable error) {
                                // A load failure shows the empty state after ErrorSubscriber's own
                                // error handling has run.
                                super.onError(error);
                                showEmptyState();
                            }
                        });
        subscriptions.add(subscription);
    }
    void hideProgress() {
        // progressBar is null until findViews has run.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }
    private void showEmptyState() {
        // The empty layout replaces the whole view tree, so the floating button has to be looked
        // up and wired again.
        setContentView(R.layout.activity_address_book_empty);
        setupAddButton();
        styleEmptyState();
    }
    private void styleEmptyState() {
        TextView titleView =
                (TextView) findViewById(R.id.activity_address_book_empty_title_text_view);
        ImageView imageView =
                (ImageView) findViewById(R.id.activity_address_book_empty_image_view);
        titleView.setTextColor(
                ContextCompat.getColor(this, R.color.emptyScreenTitleColor));
        imageView.setImageDrawable(
                ViewUtils.tintDrawable(this, R.drawable.ic_not_found,
                        R.color.emptyScreenTitleColor)
        );
    }
    private void showAddresses(List<Address> addresses) {
        // Setup address list.
        RecyclerView addressListView =
                (RecyclerView) findViewById(R.id.activity_addressBook_recyclerView);
        // Initialize the adapter.
        AddressBookAdapter adapter = new AddressBookAdapter(addresses);
        // A new adapter is created on every load, so each resume shows the freshly fetched list.
        addressListView.setAdapter(adapter);
        addressListView.setLayoutManager(new LinearLayoutManager(this));
    }
    private void setupAddButton() {
        FloatingActionButton floatingButton =
                (FloatingActionButton) findViewById(R.id.activity_addressBook_floatingButton);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getService().openAddAddress(v.getContext());
            }
        });
    }
}
