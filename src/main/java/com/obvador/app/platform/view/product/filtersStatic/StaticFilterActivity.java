/*
 * Lets the user edit a Filter received through an Intent and returns it to the caller. onCreate
 * reads the Filter and removes null and empty entries. It then hides each tab whose lists are
 * empty or whose app config flag is off, sets up the price range bar, opens the first usable tab
 * and wires the tab clicks. The list uses one FilterAdapter that works on the same Filter object
 * and is switched between tab kinds by selectFilterType, so selections land directly in that
 * object. The clear dialog calls back into onClearCurrentFilter or onClearAllFilters, and the
 * apply button sends an analytics event and returns the Filter under the same "filters" key.
 */
package com.obvador.app.platform.view.product.filtersStatic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Filter;
import com.obvador.app.platform.util.CollectionUtils;
import com.obvador.app.platform.util.StringUtils;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.HashMap;

/**
 * Displays a list of filters to the user
 */
public class StaticFilterActivity extends BaseActivity implements ClearFiltersDialog.ClearFiltersListener {

    /**
     * One value per tab and selector view; selectFilterType maps each to its selector, and
     * onClearCurrentFilter maps each to the selected list it empties.
     */
    public enum FilterType {
        COLOR, SIZE, CATEGORY, BRAND, STYLE
    }

    private TextView minPriceView;
    private TextView maxPriceView;
    private Filter filter;
    private RecyclerView listView;
    private RangeBar priceRangeBar;
    private View priceContainer;
    private View colorSelector;
    private View sizeSelector;
    private View categorySelector;
    private View brandSelector;
    private View styleSelector;
    private Button applyButton;

    /**
     * Null until selectFilterType first runs, and it stays null when no tab qualifies in onCreate,
     * which is why onClearCurrentFilter checks it.
     */
    private FilterType currentFilterType;
    /**
     * Set just before the range is reset in code, and cleared by the next range bar callback,
     * which it skips.
     */
    private boolean suppressRangeCallback = false;

    /**
     * The "filters" key must match the one onCreate reads and the apply button writes back; the
     * Filter is read with getSerializableExtra, so it must be Serializable.
     */
    public static Intent createIntent(Context context, Filter filter) {
        Intent intent = new Intent(context, StaticFilterActivity.class);
        intent.putExtra("filters", filter);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        modal = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_static);

        filter = (Filter) getIntent().getSerializableExtra("filters");
        // Runs before every visibility check below, so a list holding only null entries counts as
        // empty and its tab is hidden.
        sanitizeFilterLists();

        priceContainer = findViewById(R.id.activity_filter_price);
        minPriceView = (TextView) findViewById(R.id.activity_filter_price_min);
        maxPriceView = (TextView) findViewById(R.id.activity_filter_price_max);

        priceRangeBar = (RangeBar) findViewById(R.id.activity_filter_price_range_bar);
        applyButton = (Button) findViewById(R.id.activity_filter_set);

        View categoryListItem = findViewById(R.id.activity_filter_sale);
        categorySelector = findViewById(R.id.activity_filter_sale_selector);
        // A tab stays visible only if it has entries and the app config enables it.
        if (filter.categories.size() == 0 || !BaseApplication.getAppConfig().isShowFilterCategory()) {
            categoryListItem.setVisibility(View.GONE);
        }

        View sizeListItem = findViewById(R.id.activity_filter_size);
        sizeSelector = findViewById(R.id.activity_filter_size_selector);
        // Size and colour each have two source lists, and the tab shows when either one has
        // entries.
        if ((CollectionUtils.isEmpty(filter.sizeFilters) && CollectionUtils.isEmpty(filter.sizes)) || !BaseApplication.getAppConfig().isShowFilterSize()) {
            sizeListItem.setVisibility(View.GONE);
        }

        View colorListItem = findViewById(R.id.activity_filter_color);
        colorSelector = findViewById(R.id.activity_filter_color_selector);
        if ((CollectionUtils.isEmpty(filter.colourFilters) && CollectionUtils.isEmpty(filter.colours)) || !BaseApplication.getAppConfig().isShowFilterColor()) {
            colorListItem.setVisibility(View.GONE);
        }

        View styleItem = findViewById(R.id.activity_filter_style);
        styleSelector = findViewById(R.id.activity_filter_style_selector);
        if ((filter.styles.size() == 0 || !BaseApplication.getAppConfig().isShowFilterStyle())) {
            styleItem.setVisibility(View.GONE);
        }

        View brandItem = findViewById(R.id.activity_filter_brand);
        brandSelector = findViewById(R.id.activity_filter_brand_selector);
        if ((filter.brands.size() == 0 || !BaseApplication.getAppConfig().isShowFilterBrand())) {
            brandItem.setVisibility(View.GONE);
        }

        listView = (RecyclerView) findViewById(R.id.activity_filter_list_view);

        // The bar is set up before its listener is attached, so placing the initial thumbs cannot
        // overwrite selectedMinPrice and selectedMaxPrice.
        setupPriceRangeBar();
        setupRangeBarListener();

        // Opens the first usable tab in the order category, brand, colour, size, style, using the
        // same tests that hid the tabs. For example, with no categories, brands or colours, sizes
        // of "S" and "M" and size enabled, SIZE opens. If none qualifies, no tab is selected and
        // the list gets no adapter.
        if (filter.categories.size() > 0 && BaseApplication.getAppConfig().isShowFilterCategory()) {
            selectFilterType(FilterType.CATEGORY);
        } else if (filter.brands.size() > 0 && BaseApplication.getAppConfig().isShowFilterBrand()) {
            selectFilterType(FilterType.BRAND);
        } else if ((CollectionUtils.isEmpty(filter.colourFilters) && CollectionUtils.isEmpty(filter.colours)) || !BaseApplication.getAppConfig().isShowFilterColor()) {
            if ((CollectionUtils.isEmpty(filter.sizeFilters) && CollectionUtils.isEmpty(filter.sizes)) || !BaseApplication.getAppConfig().isShowFilterSize()) {
                if (filter.styles.size() > 0 && BaseApplication.getAppConfig().isShowFilterStyle()) {
                    selectFilterType(FilterType.STYLE);
                }
            } else {
                selectFilterType(FilterType.SIZE);
            }
        } else {
            selectFilterType(FilterType.COLOR);
        }


        colorListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilterType(FilterType.COLOR);
            }
        });

        sizeListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilterType(FilterType.SIZE);
            }
        });

        categoryListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilterType(FilterType.CATEGORY);
            }
        });

        brandItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilterType(FilterType.BRAND);
            }
        });

        styleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilterType(FilterType.STYLE);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setResult is called before onBackPressed so the result is already in place when
                // the activity finishes.
                trackApplyFilters();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("filters", filter);
                StaticFilterActivity.this.setResult(RESULT_OK, returnIntent);

                onBackPressed();
            }
        });

    }

    /**
     * Updates the selected price range whenever the range bar thumbs move
     */
    private void setupRangeBarListener() {
        priceRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                                                      @Override
                                                      public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
                                                                    int rightThumbIndex) {
                                                          // skip the callback caused by resetting the range in code
                                                          if (suppressRangeCallback) {
                                                              suppressRangeCallback = false;
                                                              return;
                                                          }

                                                          if (leftThumbIndex < 0)
                                                              leftThumbIndex = 0;

                                                          // Tick i stands for price floor(prices[0]) + i,
                                                          // matching setupPriceRangeBar. With prices 12.5 and
                                                          // 40.2 the offset is 12, so thumbs at 3 and 20 store
                                                          // 15 and 32.
                                                          int offset = (int) Math.floor(filter.prices.get(0));

                                                          filter.selectedMinPrice = leftThumbIndex + offset;
                                                          filter.selectedMaxPrice = rightThumbIndex + offset;

                                                          // Labels show the stored whole prices as floats
                                                          // through the app's price format string.
                                                          minPriceView.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(),
                                                                  Float.valueOf(filter.selectedMinPrice)));

                                                          maxPriceView.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(),
                                                                  Float.valueOf(filter.selectedMaxPrice)));
                                                      }
                                                  }

        );
    }

    /**
     * One tick per whole price between the rounded-down minimum and the rounded-up maximum; for
     * example, prices 12.5 and 40.2 give low 12, high 41 and 30 ticks with indices 0 to 29.
     */
    private void setupPriceRangeBar() {

        try {
            int low = (int) Math.floor(filter.prices.get(0));
            int high = (int) Math.ceil(filter.prices.get(1));

            // Equal bounds would leave a single tick, so high is raised by one to keep at least
            // two; prices 20 and 20 give ticks for 20 and 21.
            if (low == high)
                high++;

            int numberOfTicks = high - low + 1;

            priceRangeBar.setTickCount(numberOfTicks);

            // A positive selectedMaxPrice means a stored selection; resetPriceRange sets
            // Integer.MIN_VALUE, so this branch is skipped and the full range is shown.
            if (filter.selectedMaxPrice > 0) {
                int selectedTickMax = filter.selectedMaxPrice - (int) Math.floor(filter.prices.get(0));
                // Stored prices are turned back into indices and clamped into 0 to numberOfTicks -
                // 1; with low 12 and 30 ticks, a stored max of 50 gives 38, which is clamped to
                // 29.
                if (selectedTickMax > numberOfTicks - 1)
                    selectedTickMax = numberOfTicks - 1;
                if (selectedTickMax < 0)
                    selectedTickMax = 0;

                int selectedTickMin = filter.selectedMinPrice - (int) Math.floor(filter.prices.get(0));
                if (selectedTickMin < 0)
                    selectedTickMin = 0;
                if (selectedTickMin > numberOfTicks - 1)
                    selectedTickMin = numberOfTicks - 1;

                priceRangeBar.setThumbIndices(selectedTickMin, selectedTickMax);

                // Labels are rebuilt from the clamped indices, so in that example the maximum
                // shows 41 rather than the stored 50.
                minPriceView.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), Float.valueOf(low + selectedTickMin)));
                maxPriceView.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), Float.valueOf(low + selectedTickMax)));
            } else {
                priceRangeBar.setThumbIndices(0, numberOfTicks - 1);

                minPriceView.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), Float.valueOf(low)));
                maxPriceView.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), Float.valueOf(high)));
            }
        } catch (Exception e) {
            // Any failure, such as prices holding fewer than two entries, hides the whole price
            // section instead of leaving a half-set bar.
            priceContainer.setVisibility(View.GONE);

            Log.e("FiltersActivity", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Joins each selected list into one string and sends these, with the chosen price bounds, as
     * extra parameters of a Filters/Apply event.
     */
    private void trackApplyFilters() {
        String selectedColors = StringUtils.join(filter.selectedColors);
        String selectedCategories = StringUtils.join(filter.selectedCategories);
        String selectedSizes = StringUtils.join(filter.selectedSizes);
        String selectedBrands = StringUtils.join(filter.selectedBrands);
        String selectedStyles = StringUtils.join(filter.selectedStyles);
        // Prices are sent as plain integers; after a reset with no later range change they are
        // Integer.MIN_VALUE.
        String minPrice = Integer.toString(filter.selectedMinPrice);
        String maxPrice = Integer.toString(filter.selectedMaxPrice);

        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Filters";
        event.action = "Apply";
        event.extraParams = new HashMap<>();
        // The colours are stored under the key "Colours".
        event.extraParams.put("Colours", selectedColors);
        event.extraParams.put("Categories", selectedCategories);
        event.extraParams.put("Sizes", selectedSizes);
        event.extraParams.put("Brands", selectedBrands);
        event.extraParams.put("Styles", selectedStyles);
        event.extraParams.put("Min Price", minPrice);
        event.extraParams.put("Max Price", maxPrice);
        event.send();
    }

    private void refreshList() {
        // The adapter is absent when onCreate selected no tab; otherwise it rebinds from the same
        // Filter whose lists were just changed.
        FilterAdapter adapter = (FilterAdapter) listView.getAdapter();

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onClearCurrentFilter() {
        if (currentFilterType != null) {
            // The flag is raised before resetPriceRange moves the thumbs in code. The price range
            // is reset along with the current tab's list.
            suppressRangeCallback = true;
            resetPriceRange();


            switch (currentFilterType) {
                case COLOR:
                    filter.selectedColors.clear();
                    break;
                case SIZE:
                    filter.selectedSizes.clear();
                    break;
                case CATEGORY:
                    filter.selectedCategories.clear();
                    break;
                case BRAND:
                    filter.selectedBrands.clear();
                    break;
                case STYLE:
                    filter.selectedStyles.clear();
                    break;
            }

            refreshList();
        }
    }

    @Override
    public void onClearAllFilters() {
        // Resets the price range and empties all five selected lists, whichever tab is open.
        suppressRangeCallback = true;
        resetPriceRange();
        filter.selectedColors.clear();
        filter.selectedSizes.clear();
        filter.selectedCategories.clear();
        filter.selectedBrands.clear();
        filter.selectedStyles.clear();

        refreshList();
    }

    private void resetPriceRange() {
        // Integer.MIN_VALUE fails the selectedMaxPrice > 0 test, so setupPriceRangeBar puts the
        // thumbs back on the first and last ticks and labels them low and high.
        filter.selectedMinPrice = Integer.MIN_VALUE;
        filter.selectedMaxPrice = Integer.MIN_VALUE;
        setupPriceRangeBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filters_static, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("FilterActivity", item.toString());
        // The dialog reaches this activity through getActivity, which works because the activity
        // implements ClearFiltersListener.
        if (item.getItemId() == R.id.action_clear_filter) {
            Log.i("FilterActivity", "Clear filters");
            ClearFiltersDialog clearFiltersDialog = new ClearFiltersDialog();
            clearFiltersDialog.show(getFragmentManager(), "ClearFiltersDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void sanitizeFilterLists() {
        // Some lists can contain null values
        // Remove them here before passing the filters object to the adapter

        if (!CollectionUtils.isEmpty(filter.colourFilters)) {
            // Walks backwards so removing index i does not shift entries that are still to be
            // checked.
            for (int i = filter.colourFilters.size() - 1; i >= 0; i--) {
                if (filter.colourFilters.get(i) == null) {
                    filter.colourFilters.remove(i);
                }
            }
        }
        if (!CollectionUtils.isEmpty(filter.colours)) {
            for (int i = filter.colours.size() - 1; i >= 0; i--) {
                // Colours and sizes also drop entries for which isEmpty() is true, not only null
                // ones.
                if (filter.colours.get(i) == null || filter.colours.get(i).isEmpty()) {
                    filter.colours.remove(i);
                }
            }
        }
        if (!CollectionUtils.isEmpty(filter.sizeFilters)) {
            for (int i = filter.sizeFilters.size() - 1; i >= 0; i--) {
                if (filter.sizeFilters.get(i) == null) {
                    filter.sizeFilters.remove(i);
                }
            }
        }
        if (!CollectionUtils.isEmpty(filter.sizes)) {
            for (int i = filter.sizes.size() - 1; i >= 0; i--) {
                if (filter.sizes.get(i) == null || filter.sizes.get(i).isEmpty()) {
                    filter.sizes.remove(i);
                }
            }
        }
        // Categories are cleaned without an emptiness guard, so this loop needs a non-null list.
        for (int i = filter.categories.size() - 1; i >= 0; i--) {
            if (filter.categories.get(i) == null) {
                filter.categories.remove(i);
            }
        }
    }

    private void selectFilterType(FilterType filterType) {
        currentFilterType = filterType;
        // Only one selector is visible at a time: all are hidden before the chosen one is shown.
        switch (currentFilterType) {
            case COLOR:
                hideAllSelectors();
                colorSelector.setVisibility(View.VISIBLE);
                break;
            case SIZE:
                hideAllSelectors();
                sizeSelector.setVisibility(View.VISIBLE);
                break;
            case CATEGORY:
                hideAllSelectors();
                categorySelector.setVisibility(View.VISIBLE);
                break;
            case BRAND:
                hideAllSelectors();
                brandSelector.setVisibility(View.VISIBLE);
                break;
            case STYLE:
                hideAllSelectors();
                styleSelector.setVisibility(View.VISIBLE);
                break;
        }

        // The adapter and its layout manager are created on the first call only; later calls
        // switch the type on the same adapter, which shares the Filter object with this activity.
        if (listView.getAdapter() == null) {
            listView.setAdapter(new FilterAdapter(filter, currentFilterType));
            LinearLayoutManager layoutManager = new LinearLayoutManager(listView.getContext());
            listView.setLayoutManager(layoutManager);
        } else {
            ((FilterAdapter) listView.getAdapter()).setFilterType(currentFilterType);
        }
    }

    private void hideAllSelectors() {
        // INVISIBLE rather than GONE keeps the space each selector takes in the layout.
        colorSelector.setVisibility(View.INVISIBLE);
        sizeSelector.setVisibility(View.INVISIBLE);
        categorySelector.setVisibility(View.INVISIBLE);
        brandSelector.setVisibility(View.INVISIBLE);
        styleSelector.setVisibility(View.INVISIBLE);
    }
}
