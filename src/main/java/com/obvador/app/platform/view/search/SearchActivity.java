/*
 * Runs a search screen that offers saved history, live predictions and voice input, and opens
 * product lists for a chosen keyword or category. Text changes drive the list: a non-empty query
 * fetches up to five predictions unless the searchType setting is 1.0, while an empty query shows
 * the history kept by SearchRepository. The keyboard's action key, a voice result and taps on list
 * items all go through submitSearchItem, which ignores empty keywords and then builds a
 * ProductListActivity intent from the item's type. The action button switches between voice input
 * and clearing the field, and each kind of search sends its own analytics event.
 */
package com.obvador.app.platform.view.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.data.realm.model.SearchItem;
import com.obvador.app.platform.data.repository.SearchRepository;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.model.search.SearchPrediction;
import com.obvador.app.platform.model.search.SearchPredictionResult;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.SearchApi;
import com.obvador.app.platform.util.DensityUtils;
import com.obvador.app.platform.util.StringUtils;
import com.obvador.app.platform.view.base.RealmActivity;
import com.obvador.app.platform.view.product.plp.ProductListActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends RealmActivity implements SearchAdapter.SearchListener {

    private static final String logTag = SearchActivity.class.getSimpleName();

    private EditText searchInput;
    private RecyclerView recyclerView;
    private SearchAdapter resultsAdapter;
    private View clearButton;
    private ImageView actionButton;
    private View titleLayout;
    private View emptyView;
    private View toolbarContainer;
    private View divider;
    private Toolbar toolbar;
    private SearchRepository historyStore;
    /**
     * True while the query is empty; updateActionIcon keeps it in step with the icon, and the
     * action button reads it to choose between voice input and clearing.
     */
    private boolean micMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Created before showHistory, which reads history from it.
        historyStore = new SearchRepository(realm);
        bindViews();
        // bindViews must run first, as it binds the views that the later steps use.
        setupToolbar();
        setupViews();
        showHistory();
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        toolbarContainer = findViewById(R.id.search_toolbar_container);
        searchInput = (EditText) findViewById(R.id.search_view);
        actionButton = (ImageView) findViewById(R.id.search_action);
        clearButton = findViewById(R.id.activity_search_v2_clear);
        recyclerView = (RecyclerView) findViewById(R.id.activity_search_v2_recycler);
        titleLayout = findViewById(R.id.activity_search_v2_title_layout);
        emptyView = findViewById(R.id.activity_search_v2_empty_view);
        divider = findViewById(R.id.search_divider);
        // Below Lollipop elevation is unavailable and setToolbarElevated does nothing, so the
        // divider stays visible there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            setBackArrow(actionBar);
        }
    }

    private void setupViews() {
        setupRecyclerView();
        setupSearchInput();
        setupTextWatcher();
        setupClearButton();
        setupActionButton();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        resultsAdapter = new SearchAdapter(this);
        recyclerView.setAdapter(resultsAdapter);
    }

    private void setupSearchInput() {
        searchInput.setImeActionLabel(
                getString(R.string.action_search),
                KeyEvent.KEYCODE_ENTER);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action submits, whatever actionId is, once per press: a hardware Enter
                // key also calls this for its key up. An empty query is dropped by
                // submitSearchItem but is still tracked.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Keyboard searches are not saved through historyStore here; in this activity
                    // only the two prediction callbacks call saveSearch.
                    submitSearchItem(new SearchItem(getQuery(), 1));
                    trackSearch(getQuery());
                }
                return true;
            }
        });
    }

    private String getQuery() {
        return searchInput.getText().toString();
    }

    private void submitSearchItem(SearchItem item) {
        // Null and empty keywords both stop here, so nothing opens for a blank query.
        if (!TextUtils.isEmpty(item.keyword)) {
            openSearchItem(item);
        }
    }

    private void openSearchItem(SearchItem item) {
        Intent productListIntent = null;
        // Type 1 opens a keyword search with the keyword passed as both of its text arguments;
        // types 2 and 3 build a Category from the item's category title and id; any other type is
        // logged and no activity starts.
        switch (item.type) {
            case 1:
                productListIntent = ProductListActivity.createSearchIntent(
                        this,
                        2,
                        item.keyword,
                        item.keyword);
                break;
            case 2:
            case 3:
                Category category = new Category();
                category.title  = item.category;
                category.categoryId = Integer.valueOf(item.categoryId);

                productListIntent = ProductListActivity.createTitledCategoryIntent(
                        this,
                        1,
                        item.keyword,
                        category);
                break;
            default:
                Log.e(logTag, "openProductListActivity trying to open an unsupported SearchItem.type!");
                break;
        }

        if (null != productListIntent) {
            startActivity(productListIntent);
        }
    }

    private void setupTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, and the text already holds the
                // change: deleting the last character of "a" gives count 0 and empty text, so the
                // mic returns, while deleting from "ab" leaves "a" and the clear icon.
                updateActionIcon(count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including a programmatic setText, goes through onQueryChanged.
                onQueryChanged(s.toString());
            }
        });
    }

    private void updateActionIcon(int count) {
        if (count == 0 && getQuery().isEmpty()) {
            actionButton.setImageResource(R.drawable.action_button_mic);
            micMode = true;
        } else {
            actionButton.setImageResource(R.drawable.action_button_clear);
            micMode = false;
        }
    }

    private void onQueryChanged(String query) {
        // An exact float comparison: a setting of 1.0 turns predictions off and every change shows
        // history.
        if (AppCloudSettings.getFloat(R.string.searchType) == 1.0F) {
            showHistory();
        } else {
            if (!StringUtils.isEmpty(query) && query.length() >= 1) {
                fetchPredictionsIfNotEmpty(query);
            } else {
                // In this activity subscriptions only receives prediction requests, so clearing it
                // drops the latest one before history replaces the list.
                subscriptions.clear();
                showHistory();
            }
        }
    }

    private void showHistory() {
        // History raises the toolbar and hides the divider; showPredictions lowers it and shows
        // the divider when results arrive.
        setToolbarElevated(true);
        List<SearchItem> history = historyStore.getSearchItems();
        // With no history the empty view is shown and the list emptied; the title is left as it was.
        if (history.isEmpty()) {
            setEmptyVisibility(View.VISIBLE);
            resultsAdapter.replaceItems(history);
        } else {
            setEmptyVisibility(View.GONE);
            setTitleVisibility(View.VISIBLE);
            resultsAdapter.replaceItems(history);
            // Scrolls back to the top so the first history entry is in view after the list is
            // replaced.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }

    private void setToolbarElevated(final boolean elevated) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (elevated) {
                toolbarContainer.setElevation(DensityUtils.dpToPixels(4F, this));
                divider.setVisibility(View.GONE);
            } else {
                toolbarContainer.setElevation(DensityUtils.dpToPixels(0F, this));
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    private void setupClearButton() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing leaves the title layout as it was and shows only the empty view.
                clearHistory();
                setEmptyVisibility(View.VISIBLE);
            }
        });
    }

    private void clearHistory() {
        historyStore.clear();
        resultsAdapter.clearItems();
    }

    private void setupActionButton() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In clear mode, setText("") fires the text watcher, which switches back to the
                // mic icon and, through onQueryChanged, already shows history; the explicit call
                // then shows it again.
                if (micMode) {
                    startVoiceSearch();
                } else {
                    searchInput.setText("");
                    showHistory();
                }
            }
        });
    }

    private void startVoiceSearch() {
        // startActivityForResult throws ActivityNotFoundException when nothing handles the speech
        // intent; the catch turns that into a Snackbar message.
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Request code 0 is what onActivityResult checks for.
            startActivityForResult(intent, 0);
        } catch (Exception ex) {
            Snackbar.make(recyclerView, getString(R.string.message_no_speech_recognizer), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current text on return, so predictions or history are refreshed for
        // whatever the field holds.
        onQueryChanged(getQuery());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first match is submitted as a search straight away; the input field itself is
            // not filled in.
            String query = matches.get(0);
            submitSearchItem(new SearchItem(query, 1));
            trackSearch(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true still lets the menu be displayed.
        return true;
    }

    /*
        Predictive Search
     */

    private void fetchPredictionsIfNotEmpty(String query) {
        if (!TextUtils.isEmpty(query)) {
            fetchPredictions(query);
        }
    }

    /**
     * The new request is subscribed before the old ones are cleared, and afterwards subscriptions
     * holds only this one.
     */
    private void fetchPredictions(String query) {
        Subscription subscription = SearchApi.SearchApiHelper.fetchPredictions(query)
                .subscribe(new ErrorSubscriber<SearchPredictionResult>(this) {
                    @Override
                    public void onNext(SearchPredictionResult searchPredictionResult) {
                        handlePredictions(searchPredictionResult);
                    }

                    public void handlePredictions(SearchPredictionResult searchPredictionResult) {
                        // onNext routes through this helper, which still runs the
                        // ErrorSubscriber's onNext before showing results.
                        super.onNext(searchPredictionResult);
                        showPredictions(searchPredictionResult);
                    }
                });
        subscriptions.clear();
        subscriptions.add(subscription);
    }

    private void showPredictions(SearchPredictionResult searchPredictionResult) {
        setEmptyVisibility(View.GONE);
        setTitleVisibility(View.GONE);

        // An empty or missing prediction list clears the rows, with the empty view and title
        // hidden and the toolbar elevation left unchanged.
        if (searchPredictionResult.value == null
                || searchPredictionResult.value.isEmpty()) {
            resultsAdapter.clearItems();
        } else {
            // Trimming changes the result's own list, so that list must be modifiable.
            trimPredictions(searchPredictionResult.value);
            List<SearchItem> items = toSearchItems(searchPredictionResult.value);
            setToolbarElevated(false);
            resultsAdapter.replaceItems(items);
        }

    }

    private void trimPredictions(List<SearchPrediction> value) {
        int count = value.size();
        // Keeps the first five: with 8 predictions, indices 5 to 7 are removed; with exactly 5, an
        // empty range is cleared and nothing changes.
        if (count >= 5) {
            value.subList(
                    5,
                    count).clear();
        }
    }

    private List<SearchItem> toSearchItems(List<SearchPrediction> value) {
        List<SearchItem> items = new ArrayList<>(value.size());
        for (SearchPrediction prediction : value) {
            items.add(prediction.toSearchItem());
        }
        return items;
    }

     /*
        Tracking
     */

    @Override
    public void onItemClick(SearchItem item) {
        // A history tap does not save again; only its keyword is tracked, as a History event.
        submitSearchItem(item);
        trackHistorySearch(item.keyword);
    }

    @Override
    public void onPredictionClick(SearchItem item) {
        // Saved before opening, so the chosen prediction appears in history on return.
        historyStore.saveSearch(item);
        submitSearchItem(item);
        trackPredictiveSearch(item);
    }

    @Override
    public void onSearchPredictionClick(SearchItem item) {
        historyStore.saveSearch(item);
        submitSearchItem(item);
        // Tracked as a History event, with the same label shape as trackPredictiveSearch.
        trackCategoryHistory(item);
    }

    private void trackSearch(String label) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Search";
        event.action = "Search";
        event.label = label;
        event.send();
    }

    private void trackPredictiveSearch(SearchItem item) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Search";
        event.action = "Predictive Search";
        // The label is the formatted keyword string followed by a space and the parent category
        // title.
        event.label = getString(R.string.list_item_search_category_text, item.keyword)
                + " " + item.parentCategoryTitle;
        event.send();
    }

    private void trackCategoryHistory(SearchItem item) {
        String label = getString(R.string.list_item_search_category_text, item.keyword)
                + " " + item.parentCategoryTitle;
        trackHistorySearch(label);
    }


    private void trackHistorySearch(String label) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Search";
        event.action = "History";
        event.label = label;
        event.send();
    }
}
