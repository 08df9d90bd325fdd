/*
 * Shows a grid of products for one of four list types read from the launching intent: 1 category,
 * 2 search, 3 an already filtered result passed in, 4 a group of related products. Types 1, 2 and
 * 4 are fetched over the network with RxJava; each subscription is added to the inherited
 * subscriptions set, which stopLoading clears, and a small Action0 callback hides progress when
 * the request terminates. Responses meet in handleNetworkResponse, which keeps the current
 * FilteredResult, whose filters, sort and paging feed buildRequestParams for the next request. The
 * adapter calls loadMore as binding nears the list end, advancing the page and appending results.
 * Sort choices, returned filters and swipe-refresh set filtersChanged, so the next response
 * restarts the list from page 1.
 */
package com.obvador.app.platform.view.product.plp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.data.repository.RecentProductRepository;
import com.obvador.app.platform.data.repository.SearchRepository;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.FilterSortField;
import com.obvador.app.platform.model.FilterSortType;
import com.obvador.app.platform.model.FilteredResult;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.RequestParams;
import com.obvador.app.platform.networkv2.api.ProductApi;
import com.obvador.app.platform.networkv2.api.RecentProductsApi;
import com.obvador.app.platform.util.CollectionUtils;
import com.obvador.app.platform.util.DialogConfigurer;
import com.obvador.app.platform.util.ViewUtils;
import com.obvador.app.platform.view.base.RealmActivity;
import com.obvador.app.platform.view.contentBlocks.RecentProductsContentBlock;
import com.obvador.app.platform.view.product.filters.FiltersActivity;
import com.obvador.app.platform.view.product.filtersStatic.StaticFilterActivity;
import com.obvador.app.platform.view.product.sort.SortDialogFragment;
import com.obvador.app.platform.view.product.thumbnail.MasterProductView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * Activity for showing products list.
 */
public class ProductListActivity extends RealmActivity implements SwipeRefreshLayout.OnRefreshListener, ProductListDataLoader {
    private static final String TAG = ProductListActivity.class.getSimpleName();

    /**
     * Stores search keywords; handleSearchResponse writes to it only when a first search page
     * returns products.
     */
    private SearchRepository searchHistory;
    /**
     * Realm-backed store of recently viewed products; its post body feeds the recent-products
     * request, and onResume drops the carousel once it is empty.
     */
    private RecentProductRepository recentProductRepository;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Shown only while a further page loads; first loads use progressBar instead.
     */
    private SmoothProgressBar moreDataProgressBar;
    private RecyclerView recyclerView;
    private TextView sortTextView;
    private TextView filterTextView;
    private RelativeLayout sortFilterBar;
    private View sortFilterBarSeparator;

    private ProductListAdapter adapter;
    private MasterProductView masterProductView;
    /**
     * Bound only in showEmptyResultsView, after the empty-search layout replaces the list layout;
     * it stays null before that.
     */
    private ViewGroup recentProductsContainer;

    private Bundle intentExtras;
    /**
     * Set by sort, filter results and refresh; makes applyPaging request page 1 and
     * handleNetworkResponse replace the stored result, which then resets it.
     */
    private boolean filtersChanged;
    /**
     * True from loadMore until that page arrives or stopLoading abandons it; stopLoading uses it
     * to roll the page counter back.
     */
    private boolean loadingMore;
    /**
     * Set once the filter screen returns OK; an empty result then keeps the list screen and shows
     * a toast instead of the empty-search view or category message.
     */
    private boolean filtersApplied = false;

    /**
     * 1 category, 2 search, 3 filtered result, 4 group; read once in onCreate and selects layout,
     * data source, title and which bars appear.
     */
    private int listType;
    private Category category;
    private String searchQuery;
    /**
     * Current result: the products held by the adapter, the paging state advanced by loadMore and
     * the filter selections sent with each request. Null until the first response, except for type
     * 3, where it comes from the intent.
     */
    private FilteredResult filteredResult;
    private Product product;
    /**
     * Products returned by the recent-products request for the empty-search carousel; non-null
     * only after that request succeeded.
     */
    private List<Product> recentProducts;

    /**
     * Default sort order sent with search and category requests until the sort dialog changes it.
     */
    private FilterSortField sortField = FilterSortField.SORT_INDEX;
    private FilterSortType sortType = FilterSortType.SORTINDEX;
    private TextView emptySearchTextView;

    /**
     * get {@link Intent} for product list view.
     *
     * @param context  context
     * @param listType list type
     * @param params   parameters for showing
     * @return intent
     */
    public static Intent createProductIntent(Context context, int listType, Product params) {
        // The "product" extra is read back only when listType is 4.
        Intent intent = new Intent(context, ProductListActivity.class);

        intent.putExtra("productListType", listType);
        intent.putExtra("product", params);

        return intent;
    }

    /**
     * get {@link Intent} for product list view.
     *
     * @param context  context
     * @param listType list type
     * @param params   parameters for showing
     * @return intent
     */
    public static Intent createCategoryIntent(Context context, int listType, Category params) {
        // The "category" extra is read only for listType 1, whose title then comes from the
        // category itself.
        Intent intent = new Intent(context, ProductListActivity.class);

        intent.putExtra("productListType", listType);
        intent.putExtra("category", params);

        return intent;
    }

    /**
     * Create intent as {@link #createCategoryIntent(android.content.Context, int, Category)} but also force title of view.
     *
     * @param context  Context.
     * @param listType list type.
     * @param title    title to apply.
     * @param params   parameters.
     * @return Intent to use at {@link android.content.Context#startActivity(Intent)}.
     */
    public static Intent createTitledCategoryIntent(Context context, int listType, String title, Category params) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("productListType", listType);
        intent.putExtra("title", title);
        intent.putExtra("category", params);

        return intent;
    }

    /**
     * get {@link Intent} for product list view.
     *
     * @param context  context
     * @param listType list type
     * @param title    forced title of product list
     * @param query    query for search
     * @return intent
     */
    public static Intent createSearchIntent(Context context, int listType, String title, String query) {
        // The "query" extra is read only for listType 2 and sent with every search request,
        // including further pages.
        Intent intent = new Intent(context, ProductListActivity.class);

        intent.putExtra("productListType", listType);
        intent.putExtra("title", title);
        intent.putExtra("query", query);

        return intent;
    }

    /**
     * get {@link Intent} for product list view.
     *
     * @param context        context
     * @param listType       list type (not used, the filtered result type is always applied)
     * @param title          forced title of product list
     * @param filteredResult result for showing
     * @return intent
     */
    public static Intent createFilteredIntent(Context context, int listType, String title, FilteredResult filteredResult) {
        // onCreate makes no network request for type 3; handleListType displays this result
        // directly.
        Intent intent = new Intent(context, ProductListActivity.class);

        intent.putExtra("filteredResult", filteredResult);
        intent.putExtra("title", title);
        // 3: list of an already filtered result
        intent.putExtra("productListType", 3);
        return intent;
    }

    /**
     * On create activity.
     *
     * @param savedInstanceState instance of state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 when productListType is missing, and 0 matches no case in
        // handleListType or loadProducts.
        intentExtras = getIntent().getExtras();
        listType = intentExtras.getInt("productListType");

        // The layout has to be set before bindViews, because every view lookup depends on which
        // layout was inflated.
        inflateLayout();

        // Both repositories wrap the activity's realm instance.
        searchHistory = new SearchRepository(realm);
        recentProductRepository = new RecentProductRepository(realm);

        bindViews();
        setupListeners();
        // Called without a null check, so the inflated layout has to provide this bar.
        moreDataProgressBar.setSmoothProgressDrawableColors(getResources().getIntArray(R.array.smooth_progressbar_colors));
        setupSwipeRefresh();
        setupRecyclerView();

        // Must follow setupRecyclerView: the type 3 branch displays products through the adapter
        // straight away.
        handleListType();

        // category, group or search lists are loaded from the network
        if (listType == 1 ||
                listType == 4 ||
                listType == 2) {
            // Type 3 is left out because its result came in the intent and handleListType has
            // already displayed it.
            loadProducts(false);
        }
    }

    private void inflateLayout() {
        // 4: group of products
        if (listType == 4) {
            setContentView(R.layout.activity_group_product_list);
        } else {
            setContentView(R.layout.activity_product_list);
        }
    }

    private void bindViews() {
        // Some lookups below can return null for a given layout, which is why setupListeners,
        // updateSortFilterBarVisibility and showMasterProductView test their views first.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.product_activity_list_swipe_refresh_layout);
        progressBar = (ProgressBar) findViewById(R.id.product_activity_list_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.product_activity_list_recycler_view);
        sortFilterBar = (RelativeLayout) findViewById(R.id.product_activity_list_sort_filter_bar);
        sortFilterBarSeparator = findViewById(R.id.product_activity_list_sort_filter_bar_separator);
        sortTextView = (TextView) findViewById(R.id.product_activity_list_sort_text_view);
        filterTextView = (TextView) findViewById(R.id.product_activity_list_filter_text_view);
        moreDataProgressBar = (SmoothProgressBar) findViewById(R.id.product_activity_list_more_data_progress_bar);
        masterProductView = (MasterProductView) findViewById(R.id.activity_product_list_master_product);

        //Hide separator between sort / filter bar and products on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sortFilterBarSeparator != null) {
            sortFilterBarSeparator.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        setupFilterListener();
        setupSortListener();
    }

    private void setupFilterListener() {
        if (filterTextView != null) {
            filterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFilters();
                }
            });
        }
    }

    /**
     * Both filter screens start from the current filteredResult.filters and answer with request
     * code 1002, which onActivityResult handles.
     */
    private void openFilters() {
        if (useStaticFilters()) {
            startActivityForResult(StaticFilterActivity.createIntent(this, filteredResult.filters), 1002);
        } else {
            startActivityForResult(FiltersActivity.createIntent(this, filteredResult.filters), 1002);
        }
    }

    private void setupSortListener() {
        if (sortTextView != null) {
            sortTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens on the current sort; choosing a new one restarts loading
                    // from page 1 in the new order and moves the list to the top.
                    new SortDialogFragment(sortField, sortType, new SortDialogFragment.SortListener() {
                        @Override
                        public void onSortSelected(DialogFragment dialogFragment, FilterSortField sortField,
                                                   FilterSortType sortType, String title) {
                            // Makes the request below ask for page 1 and makes the response
                            // replace the list instead of appending to it.
                            filtersChanged = true;
                            ProductListActivity.this.sortField = sortField;
                            ProductListActivity.this.sortType = sortType;
                            // trackSortEvent reads the sortType field, so it must run after the
                            // new type is stored above.
                            trackSortEvent(title);
                            // Clears pending subscriptions and rolls back any pending page
                            // increment before the new request is built.
                            stopLoading();
                            loadProducts(false);
                            scrollToTop();
                            sortTextView.setText(title);
                        }

                        @Override
                        public void onSortCancelled(DialogFragment dialogFragment) {

                        }
                    }).show(
                            getSupportFragmentManager(), SortDialogFragment.class.getSimpleName()
                    );
                }
            });
        }
    }

    private void trackSortEvent(String title) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.category = "Apply Sort";
        analyticsEvent.action = "Sort by";
        analyticsEvent.label = title;
        analyticsEvent.extraParams = new HashMap<>();
        analyticsEvent.extraParams.put("Order by", sortType.getParamValue());
        analyticsEvent.send();
    }

    private void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void setupSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);

            swipeRefreshLayout.setColorSchemeResources(
                    R.color.apptheme_swipe_refresh_color_1,
                    R.color.apptheme_swipe_refresh_color_2,
                    R.color.apptheme_swipe_refresh_color_3,
                    R.color.apptheme_swipe_refresh_color_4);

            // Pull-to-refresh starts disabled; handleListType enables it only for categories,
            // matching onRefresh, which reloads only category lists.
            swipeRefreshLayout.setEnabled(false);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        adapter = new ProductListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Column count comes from app config; for example a value of 2 lays products out two per
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, BaseApplication.getAppConfig().getPlpProductsPerRow());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void handleListType() {
        Log.d(TAG, String.valueOf(listType));
        switch (listType) {
            case 1: // category
                category = (Category) intentExtras.getSerializable("category");

                setActionBarTitle(category.title);

                swipeRefreshLayout.setEnabled(true);
                break;

            case 2: // search
                searchQuery = intentExtras.getString("query");

                setActionBarTitle(intentExtras.getString("title"));
                break;

            case 3: // filtered result
                filteredResult = (FilteredResult) intentExtras.getSerializable("filteredResult");

                setActionBarTitle(intentExtras.getString("title"));

                // Only this type displays here; the other types wait for their network response
                // started from onCreate.
                displayProducts();
                break;

            case 4: // group
                product = (Product) intentExtras.getSerializable("product");

                setActionBarTitle(product.title);

                break;
        }
    }

    /**
     * Adjust toolbar text.
     *
     * @param title Title to set.
     */
    private void setActionBarTitle(String title) {
        ActionBar toolbar = getSupportActionBar();

        if (toolbar != null) {
            // Group lists keep the action bar's elevation; every other type sets it to 0.
            if (listType != 4) {
                toolbar.setElevation(0.0F);
            }
            new DialogConfigurer().configure(toolbar, title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When returning to the screen, the stored products are pushed to the adapter again,
        // unless a sort or filter change is still waiting for its fresh response. onActivityResult
        // runs before onResume, so after a filter change the old list is not shown again while new
        // results load.
        if (filteredResult != null && filteredResult.products != null && !filtersChanged && adapter != null) {
            boolean hasNext = hasMorePages();
            adapter.setItems(filteredResult.products, hasNext);
        }

        clearRecentProducts();

    }

    /**
     * Removes the recent-products carousel once the repository has been emptied. recentProducts is
     * non-null only after the empty-search layout loaded it, so recentProductsContainer is bound
     * whenever this branch runs.
     */
    private void clearRecentProducts() {
        if (recentProducts != null && recentProductRepository.isEmpty()) {
            recentProducts = null;
            recentProductsContainer.removeAllViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onResume issues no new request; it only shows products that are already stored.
        stopLoading();
    }

    private void stopLoading() {
        progressBar.setVisibility(View.GONE);

        // Undoes the page increment of an abandoned loadMore, so the next loadMore requests the
        // same page again. Example: page 2 shown, loadMore moves currentPage to 3, the screen
        // pauses before the response, and the counter returns to 2.
        if (loadingMore) {
            moreDataProgressBar.setVisibility(View.GONE);
            filteredResult.paging.currentPage--;
            loadingMore = false;
        }

        subscriptions.clear();
    }

    /**
     * Load data for the current listType.
     *
     * @param loadMore True when loading a further page; the full-screen progress bar is then not shown.
     */
    private void loadProducts(boolean loadMore) {
        if (!loadMore) {
            progressBar.setVisibility(View.VISIBLE);
            // The grid and sort/filter bar hide during a first load; displayProducts shows them
            // again when products arrive.
            ViewUtils.setViewsVisibility(View.GONE, sortFilterBar, recyclerView);
        }
        switch (listType) {
            case 2: // search
                loadSearchProducts(buildRequestParams());
                break;
            case 1: // category
                loadCategoryProducts(buildRequestParams());
                break;
            // Group requests carry only product ids; the sort, filter and page state from
            // buildRequestParams are not sent.
            case 4: // group
                // External product ids take precedence; the internal related ids are used only
                // when the external list is empty according to CollectionUtils.isEmpty.
                if (CollectionUtils.isEmpty(product.relatedExternalProductIDs)) {
                    loadRelatedProducts(new RequestParams().relatedProductIds(product.relatedProductIDs));
                } else {
                    loadExternalProducts(new RequestParams().relatedExternalProductIds(product.relatedExternalProductIDs));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Combines the current sort, filter selections and page number into the query map used by
     * search and category requests.
     */
    private Map<String, String> buildRequestParams() {
        RequestParams requestParams = new RequestParams();
        applySort(requestParams);
        applyFilters(requestParams);
        applyPaging(requestParams);
        return requestParams.build();
    }

    private void applySort(RequestParams requestParams) {
        requestParams.sortField(sortField).sortType(sortType);
    }

    private void applyFilters(RequestParams requestParams) {
        if (filteredResult != null) {
            // The price range is sent for either filter style; the other selections follow
            // useStaticFilters, matching the screen that openFilters launched.
            requestParams.minPrice(filteredResult.filters.selectedMinPrice)
                    .maxPrice(filteredResult.filters.selectedMaxPrice);

            if (useStaticFilters()) {
                requestParams.colors(filteredResult.filters.selectedColors)
                        .sizes(filteredResult.filters.selectedSizes)
                        .brands(filteredResult.filters.selectedBrands)
                        .categories(filteredResult.filters.selectedCategories)
                        .styles(filteredResult.filters.selectedStyles);
            } else {
                requestParams.refinements(filteredResult.filters.selectedRefinements);
            }
        }
    }

    private void applyPaging(RequestParams requestParams) {
        requestParams
                .page((filteredResult == null) || filtersChanged ? 1 : filteredResult.paging.currentPage);
    }

    private boolean useStaticFilters() {
        // The filter style is a remote setting; exactly 1.0 selects the static filter screen and
        // parameters, and any other value selects the refinement-based ones.
        return AppCloudSettings.getFloat(R.string.productListFilterType) == 1.0F;
    }

    private void loadCategoryProducts(Map<String, String> query) {
        // StopRefreshCallback hides both the progress bar and the swipe spinner when the request
        // ends, which matters because onRefresh also loads through this method.
        Subscription sub = ProductApi.ProductApiHelper
                .fetchProductsInCategory(category.categoryId, query)
                .doOnTerminate(StopRefreshCallback.create(this))
                .subscribe(new ErrorSubscriber<FilteredResult>(this) {
                    @Override
                    public void onNext(FilteredResult filteredResult) {
                        super.onNext(filteredResult);
                        handleNetworkResponse(filteredResult);
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * Hide progress bar and refresh.
     */
    void hideRefreshing() {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void loadRelatedProducts(RequestParams requestParams) {
        // Group results pass through showResult, which shows the master product view and logs the
        // group event before the shared handling.
        Subscription sub = ProductApi.ProductApiHelper
                .fetchRelatedProducts(requestParams.build())
                .doOnTerminate(HideProgressCallback.create(this))
                .subscribe(new ErrorSubscriber<FilteredResult>(this) {
                    @Override
                    public void onNext(FilteredResult filteredResult) {
                        super.onNext(filteredResult);
                        showResult(filteredResult);
                    }
                });

        subscriptions.add(sub);
    }

    /**
     * Group lists only need progressBar hidden, because pull-to-refresh stays disabled for them.
     */
    void hideRelatedProductsProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void loadExternalProducts(RequestParams requestParams) {
        Subscription sub = ProductApi.ProductApiHelper
                .fetchRelatedProductsByExternalIds(requestParams.build())
                .doOnTerminate(HideLoadingCallback.create(this))
                .subscribe(new ErrorSubscriber<List<Product>>(this) {
                    @Override
                    public void onNext(List<Product> products) {
                        super.onNext(products);
                        // The external lookup returns a plain list, so it is wrapped in a new
                        // FilteredResult with only its products set before the shared handling.
                        FilteredResult filteredResult = new FilteredResult();
                        filteredResult.products = products;
                        showResult(filteredResult);
                    }
                });

        subscriptions.add(sub);
    }

    void hideExternalProductsProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showResult(FilteredResult filteredResult) {
        showMasterProductView();
        trackGroupEvent(filteredResult);
        handleNetworkResponse(filteredResult);
    }

    /**
     * Show the master product view, if the layout has one.
     */
    protected void showMasterProductView() {
        if (masterProductView != null) {
            masterProductView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the group's master product, which is set only for listType 4; showResult, its only
     * caller, runs only on the group loading paths.
     */
    private void trackGroupEvent(FilteredResult filteredResult) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Group PLP";
        event.action = "Title";
        event.label = product.title;
        event.extraData = filteredResult;

        event.extraParams = new HashMap<>();
        event.extraParams.put("Product ID", product.externalID);
        event.extraParams.put("Screen Name", getAppName());
        event.send();
    }

    /**
     * Load search products based on search query and filter settings.
     */
    private void loadSearchProducts(Map<String, String> params) {
        // Search responses go through handleSearchResponse first, which deals with an empty first
        // page before the shared handling.
        Subscription sub = ProductApi.ProductApiHelper
                .fetchFilteredProducts(searchQuery, params)
                .doOnTerminate(HideSearchProgressCallback.create(this))
                .subscribe(new ErrorSubscriber<FilteredResult>(this) {
                    @Override
                    public void onNext(FilteredResult filteredResult) {
                        super.onNext(filteredResult);
                        handleSearchResponse(filteredResult);
                    }
                });

        subscriptions.add(sub);
    }

    void hideSearchProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Empty-result handling applies only to a first page; a further page, even an empty one, goes
     * straight to handleNetworkResponse to be appended.
     */
    private void handleSearchResponse(FilteredResult searchResult) {
        if (!loadingMore) {
            // A null result skips these checks and reaches handleNetworkResponse, which shows the
            // error toast.
            if (searchResult != null) {
                // With filters applied, the list screen stays and a toast lets the user change
                // filters; without filters, the layout is swapped for the empty-search view. Both
                // paths return before handleNetworkResponse, so the stored result is not replaced.
                if (searchResult.products.isEmpty()) {
                    trackNoResultsEvent(searchQuery);
                    if (filtersApplied) {
                        updateSortFilterBarVisibility();
                        showNoProductsToast();
                        return;
                    } else {
                        showEmptyResultsView(searchQuery);
                        return;
                    }
                } else {
                    searchHistory.saveKeyword(searchQuery); //Save query only when it returned products.
                }
            }
        }

        handleNetworkResponse(searchResult);
    }

    private void showNoProductsToast() {
        Toast.makeText(this, R.string.message_product_list_no_products, Toast.LENGTH_SHORT).show();
    }

    private void trackNoResultsEvent(String title) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.category = "Search";
        analyticsEvent.action = "No Results";
        analyticsEvent.label = title;
        analyticsEvent.send();
    }

    private void showEmptyResultsView(String query) {
        // Replaces the whole content view, so the list views bound in bindViews leave the screen;
        // only the message text and the recent-products container are bound from the new layout.
        setContentView(R.layout.plp_empty_search_result_view);

        emptySearchTextView = (TextView) findViewById(R.id.plp_empty_search_result_text_view);
        recentProductsContainer = (ViewGroup) findViewById(R.id.plp_empty_search_result_recent_products_container);
        showNoResultsText(query);
        loadRecentProducts();
    }

    private void showNoResultsText(String query) {
        // The query is formatted into the no-results message.
        emptySearchTextView.setText(getString(R.string.message_search_no_results, query));
    }

    private void loadRecentProducts() {
        // The carousel loads only when the remote setting enables it; the request posts the
        // locally stored recent products and shows the list that comes back.
        if (AppCloudSettings.getBoolean(R.string.isProductsCarouselOnSearchEnabled)) {
            Subscription sub = RecentProductsApi.RecentProductsApiHelper
                    .updateRecentProducts(recentProductRepository.buildPostBody())
                    .subscribe(new ErrorSubscriber<List<Product>>(this) {
                        @Override
                        public void onNext(List<Product> recentProducts) {
                            super.onNext(recentProducts);
                            ProductListActivity.this.recentProducts = recentProducts;
                            showRecentProductsCarousel();
                        }
                    });
            subscriptions.add(sub);
        }
    }

    private void showRecentProductsCarousel() {
        // A null or empty list adds nothing, so the container keeps the visibility set by its
        // layout.
        if (recentProducts != null && !recentProducts.isEmpty()) {
            ContentBlock contentBlock = new ContentBlock();
            contentBlock.type = 20;
            contentBlock.extraData = recentProducts;

            RecentProductsContentBlock carousel = new RecentProductsContentBlock(this, recentProductsContainer);
            carousel.bind(contentBlock);
            recentProductsContainer.addView(carousel.getView());
            recentProductsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handle result of a network response.
     *
     * @param filteredResult result
     */
    private void handleNetworkResponse(FilteredResult filteredResult) {
        // A null response resets the title to the back label and shows an error toast; the stored
        // result stays as it was.
        if (filteredResult == null) {
            Log.d(TAG, "handleNetworkResponse: filteredResult is null");
            setActionBarTitle(getString(R.string.action_back));

            Toast.makeText(this, R.string.message_product_list_error, Toast.LENGTH_SHORT).show();
        } else {
            // The response replaces the stored result only on a first load or after a change. A
            // further page keeps the stored result, including its paging, and only its products
            // grow below.
            if (this.filteredResult == null || filtersChanged) {
                filtersChanged = false;
                this.filteredResult = filteredResult;
                displayProducts();
            }

            if (loadingMore) {
                loadingMore = false;

                // Appends to the stored list and hands that same list to the adapter; currentPage
                // was already advanced by loadMore. Example: 20 products shown and a page of 20
                // arrives, so the adapter receives 40 and hasMore is recomputed.
                this.filteredResult.products.addAll(filteredResult.products);
                adapter.setItems(this.filteredResult.products, hasMorePages());
                moreDataProgressBar.setVisibility(View.GONE);
            }

            Log.d(TAG, "handleNetworkResponse: filteredResult.products.size() = " + this.filteredResult.products.size());
            // An empty list with pages left fetches the next page at once, because an empty grid
            // binds no item and so the adapter never triggers loadMore. Example: page 1 of 3
            // returns nothing, so page 2 is requested.
            if (hasMorePages() && this.filteredResult.products.isEmpty()) {
                loadMore();
            }
        }
    }

    /**
     * Check for more pages on api.
     */
    private boolean hasMorePages() {
        // totalPages is rounded before the compare. Example: currentPage 2 and totalPages 2.6 give
        // 2 < 3, so more pages remain.
        // A filtered result (type 3) comes whole with the intent; no request loads further pages.
        return listType != 3 && filteredResult.paging.currentPage < Math.round(filteredResult.paging.totalPages);
    }

    /**
     * Check {@link #filteredResult} and display message for empty result set.
     * Display them in {@link #adapter}
     */
    private void displayProducts() {
        Log.d(TAG, "displayProducts: ");
        if (filteredResult == null) {
            setActionBarTitle(getString(R.string.action_back));

            Toast.makeText(this, R.string.message_product_list_error, Toast.LENGTH_SHORT).show();
        } else if (filteredResult.products.isEmpty() && !hasMorePages()) {
            // After the user has applied filters, the sort/filter bar stays visible so the filters
            // can be changed; otherwise a category-specific message is shown.
            if (filtersApplied) {
                updateSortFilterBarVisibility();
                showNoProductsToast();
            } else {
                setActionBarTitle(getString(R.string.action_back));
                Toast.makeText(this, R.string.message_product_list_no_products_category, Toast.LENGTH_SHORT).show();
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);

            updateSortFilterBarVisibility();

            updateMasterProduct();

            // The adapter keeps this same list instance, so later appends in handleNetworkResponse
            // change the list it holds.
            adapter.setItems(filteredResult.products, hasMorePages());
        }
    }

    /**
     * Show sort filter bar only for search and category. For other lists, hide this bar.
     */
    private void updateSortFilterBarVisibility() {
        if (sortFilterBar != null) {
            if (listType == 1 || listType == 2) {
                sortFilterBar.setVisibility(View.VISIBLE);
            } else {
                sortFilterBar.setVisibility(View.GONE);
            }
        }
    }

    private void updateMasterProduct() {
        if (listType == 4) {
            // masterProductView comes from the group layout that inflateLayout selects for type 4.
            masterProductView.setProduct(product);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1002 is the request code openFilters uses for both filter screens; any other result code
        // leaves everything unchanged.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            filtersChanged = true;

            // Creates a holder when no result exists yet, so the returned filters have somewhere
            // to be stored.
            if (filteredResult == null) {
                filteredResult = new FilteredResult();
            }

            filtersApplied = true;

            // Pending requests are cleared before the new filters are stored and the list reloads
            // from page 1.
            stopLoading();
            // The returned filters are read with FiltersActivity's helper, whichever filter screen
            // was opened.
            filteredResult.filters = FiltersActivity.getFilterFromIntent(intent);
            scrollToTop();
            loadProducts(false);
        }
    }

    @Override
    public void loadMore() {
        loadingMore = true;
        filteredResult.paging.currentPage++;
        loadProducts(true);
        moreDataProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Only category lists refresh: stopLoading clears pending work and filtersChanged makes
        // the reload start at page 1 and replace the list.
        if (listType == 1) {
            stopLoading();
            filtersChanged = true;
            // Calls loadCategoryProducts directly instead of loadProducts, so the grid stays
            // visible and the full-screen progress bar stays hidden during a pull-to-refresh.
            loadCategoryProducts(buildRequestParams());
        }
    }
}
