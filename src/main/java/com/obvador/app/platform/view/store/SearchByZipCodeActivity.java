/*
 * Lets the user find stores by zip code, typed or spoken. Pressing the keyboard search action, or
 * returning from speech recognition, calls searchZipCode, which shows the spinner, fetches
 * matching stores and then shows either an empty message or a list built by createAdapter. The mic
 * icon works as a clear button while the field holds text. setupLayout, findViews, setupViews,
 * showState, showStores and createAdapter are protected, so a subclass can change the layout,
 * views or row adapter; onCreate calls the first three in a fixed order.
 */
package com.obvador.app.platform.view.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.StoreApi;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SearchByZipCodeActivity extends BaseActivity {

    private View container;
    private Toolbar toolbar;
    private EditText zipCodeEditText;
    private ImageView micImageView;
    private TextView emptyTextView;
    protected ProgressBar progressBar;
    private RecyclerView resultsRecyclerView;
    /**
     * Read from the intent in readExtras and handed to StoreListAdapter; false when the extra is
     * missing.
     */
    private boolean openStoreDetails;

    private RecyclerView.Adapter adapter;

    public static Intent createIntent(final Context context, final boolean openStoreDetails) {
        Intent intent = new Intent(context, SearchByZipCodeActivity.class);
        // This key must match the one read in readExtras.
        intent.putExtra("keyOpenStoreDetails", openStoreDetails);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the layout, so it must run before findViews.
        setupLayout();
        findViews();
        readExtras();
        setupViews();
    }

    protected void setupLayout() {
        setContentView(R.layout.activity_search_by_zip_code);
    }

    protected void findViews() {
        container = findViewById(R.id.activity_search_by_zip_code_container);
        toolbar = (Toolbar) findViewById(R.id.activity_search_by_zip_code_toolbar);
        zipCodeEditText = (EditText) findViewById(R.id.activity_search_by_zip_code_edittext);
        micImageView = (ImageView) findViewById(R.id.activity_search_by_zip_code_mic_imageview);
        progressBar = (ProgressBar) findViewById(R.id.activity_search_by_zip_code_progressbar);
        emptyTextView = (TextView) findViewById(R.id.activity_search_by_zip_code_empty_textview);

        resultsRecyclerView = (RecyclerView) findViewById(
                R.id.activity_search_by_zip_code_bar_recyclerview);
    }

    private void readExtras() {
        openStoreDetails = getIntent().getBooleanExtra("keyOpenStoreDetails", false);
    }

    protected void setupViews() {
        setupToolbar();
        adjustResizeOnInput();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            setBackArrow(actionBar);
        }

        // The text watcher, search action and mic button are wired here together with the toolbar,
        // after findViews has set the field and the icon.
        setupTextWatcher();

        setupEditorAction();

        setupMicButton();
    }

    private void setupTextWatcher() {
        zipCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText from the mic button and from speech
                // results, so the icon follows the field's content.
                updateMicIcon(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateMicIcon(final CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            micImageView.setImageResource(R.drawable.action_button_mic);
        } else {
            micImageView.setImageResource(R.drawable.action_button_clear);
        }
    }

    private void setupEditorAction() {
        zipCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the search action starts a search; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchZipCode(zipCodeEditText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void setupMicButton() {
        micImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String zipCode = zipCodeEditText.getText().toString();
                // One button with two jobs: an empty field starts speech input, otherwise the text
                // is cleared, which in turn switches the icon back to the mic.
                if (TextUtils.isEmpty(zipCode)) {
                    startSpeechRecognition();
                } else {
                    zipCodeEditText.setText("");
                }
            }
        });
    }

    private void startSpeechRecognition() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Request code 0 is what onActivityResult checks to pick up the spoken result.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            // If no app can handle the speech intent, startActivityForResult throws and a snackbar
            // on the container reports it instead.
            Snackbar.make(container, getString(R.string.message_no_speech_recognizer),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    protected void searchZipCode(final String zipCode) {
        // State 0 hides any earlier empty message and results while the new request runs.
        showState(0);

        Subscription subscription = StoreApi.StoreApiHelper.fetchStoresByZipCode(zipCode)
                .doAfterTerminate(() -> hideProgressBar())
                .subscribe(new ErrorSubscriber<List<Store>>(this) {
                    @Override
                    public void onNext(final List<Store> stores) {
                        super.onNext(stores);

                        handleStores(stores);
                    }

                    public void handleStores(final List<Store> stores) {
                        // An empty result shows state 1, the empty message, rather than an empty
                        // list.
                        if (stores.isEmpty()) {
                            showState(1);
                        } else {
                            showStores(stores);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 0 shows the progress bar, 1 the empty message and 2 the results list.
     */
    protected void showState(final int state) {
        switch (state) {
            case 1:
                progressBar.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
                resultsRecyclerView.setVisibility(View.GONE);
                break;
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                resultsRecyclerView.setVisibility(View.GONE);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
                resultsRecyclerView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    protected void showStores(final List<Store> results) {
        // Each search builds a new adapter and layout manager for the results list.
        showState(2);

        adapter = createAdapter(results);

        resultsRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(resultsRecyclerView.getContext());

        resultsRecyclerView.setLayoutManager(layoutManager);
    }

    protected RecyclerView.Adapter createAdapter(
            final List<Store> results) {
        // The true argument is fixed here, while openStoreDetails comes from the intent.
        return new StoreListAdapter(this, results, true, openStoreDetails);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Request code 0 matches startSpeechRecognition. The first recognition match is used with
        // its spaces removed, so a spoken result of 12 345 becomes 12345; it is written into the
        // field and searched at once.
        if (requestCode == 0
                && resultCode == RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String zipCode = matches.get(0).replace(" ", "");
            zipCodeEditText.setText(zipCode);
            searchZipCode(zipCode);
        }
        // Called for every result, including those this class does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

}
