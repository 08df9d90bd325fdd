package com.obvador.app.platform.view.product.filters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
import com.obvador.app.platform.model.Filter;
import com.obvador.app.platform.model.Refinement;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.ArrayList;

/**
 * Screen for editing a Filter: a price range bar plus a list of refinements. The edited Filter is
 * returned as the result.
 */
public class FiltersActivity extends BaseActivity {
    private final static String TAG = FiltersActivity.class.getSimpleName();
    private final static String EXTRA_KEY_FILTERS = "filters";

    private Filter filter;
    private RecyclerView recyclerView;
    private FiltersAdapter adapter;

    private RangeBar priceRangeBar;
    private TextView minPriceText;
    private TextView maxPriceText;
    private View priceContainer;

    private Button setFiltersButton;
    private View priceSeparator;

    private boolean suppressRangeCallback = false;

    /**
     * Create the Intent needed to make an instance of Filters Activity. This method uses a Filter
     * object containing all the filters information to be displayed.
     *
     * @param context The source context.
     * @param filters The Filter object that contains all the filters information as them
     *                reach this activity.
     * @return An Intent to open this activity.
     */
    public static Intent createIntent(Context context, Filter filters) {
        Intent intent = new Intent(context, FiltersActivity.class);
        intent.putExtra(EXTRA_KEY_FILTERS, filters);

        return intent;
    }

    /**
     * Extract the current selected filters carried by the result Intent. The Intent is meant to be
     * the result when filters completes and this the filter information is carried on
     * EXTRA_KEY_FILTERS extra.
     *
     * @param data The result Intent of refine search call.
     * @return The Filter carried by the result Intent.
     */
    public static Filter getFilterFromIntent(Intent data) {
        return (Filter) data.getSerializableExtra(EXTRA_KEY_FILTERS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The modal flag must be set before super.onCreate, which presumably reads it.
        modal = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filters);

        filter = (Filter) getIntent().getSerializableExtra(EXTRA_KEY_FILTERS);

        // These steps depend on order. Views are found first, then the button, range bar and list
        // use them, and setupRecyclerView needs recyclerView.
        bindViews();
        setupSetFiltersButton();
        setupPriceRangeBar();
        setupRangeBarListener();
        setupRecyclerView();
    }

    /**
     * Set up the refinements list with its adapter and layout manager.
     */
    private void setupRecyclerView() {
        adapter = new FiltersAdapter(filter);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Find all the layout views by theirs identifier.
     */
    private void bindViews() {
        priceContainer = findViewById(R.id.activity_filters_price_container);
        minPriceText = findViewById(R.id.activity_filters_price_min_text_view);
        maxPriceText = findViewById(R.id.activity_filters_price_max_text_view);
        priceRangeBar = findViewById(R.id.activity_filters_price_range_bar);
        priceSeparator = findViewById(R.id.activity_filters_price_container_separator);
        recyclerView = findViewById(R.id.activity_filters_recycler_view);
        setFiltersButton = findViewById(R.id.activity_filters_set_filters_button);

        // The separator view is only shown below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            priceSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Setup the behavior of the set filters button. It closes this activity returning a RESULT_OK
     * status with the current filter as the result.
     */
    private void setupSetFiltersButton() {
        setFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra(EXTRA_KEY_FILTERS, filter);
                setResult(RESULT_OK, dataIntent);
                onBackPressed();
            }
        });
    }

    /**
     * Initialize the RangerBar component with its minimum and maximum values.
     */
    private void setupPriceRangeBar() {
        try {
            // prices holds [min, max]. There is one tick per whole price from floor(min) to ceil(max),
            // with at least 2. For example, prices 10.0 and 59.6 give 51 ticks, indices 0 to 50. Missing
            // prices throw, and the catch hides the price UI.
            int tickCount = (int) Math.ceil(filter.prices.get(1)) - (int) Math.floor(filter.prices.get(0)) + 1;

            if (tickCount < 2) {
                tickCount = 2;
            }

            priceRangeBar.setTickCount(tickCount);

            // A positive selectedMaxPrice means a saved selection. resetPriceRange uses
            // Integer.MIN_VALUE to force the full range instead.
            if (filter.selectedMaxPrice > 0) {
                // Prices map to indices as an offset from floor(min). For example, min 10.0 and
                // selected max 40 give index 30, clamped to the last tick.
                int rightInt = filter.selectedMaxPrice - (int) Math.floor(filter.prices.get(0));

                if (rightInt > tickCount - 1) {
                    rightInt = tickCount - 1;
                }

                int leftInt = filter.selectedMinPrice - (int) Math.floor(filter.prices.get(0));

                if (leftInt < 0) {
                    leftInt = 0;
                }

                priceRangeBar.setThumbIndices(leftInt, rightInt);

                minPriceText.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), (float) filter.selectedMinPrice));
                maxPriceText.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), (float) filter.selectedMaxPrice));
            } else {

                // With no selection, the thumbs cover the full range and the labels show the raw
                // min and max.
                priceRangeBar.setThumbIndices(0, tickCount - 1);

                minPriceText.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), filter.prices.get(0)));
                maxPriceText.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), filter.prices.get(1)));
            }

        } catch (Exception ex) {
            priceContainer.setVisibility(View.GONE);
            Log.e(TAG, "setupPriceRangeBar: Failed", ex);
        }
    }

    /**
     * Listener to update the TextView that shows the selected min and max price on the top of the
     * RangeBar.
     */
    private void setupRangeBarListener() {

        priceRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftPinIndex,
                             int rightPinIndex) {
                // The check is for at least one price, because only prices.get(0) is used below.
                if (filter.prices.size() < 1) {
                    return;
                }

                // This skips exactly one callback, the one fired by setThumbIndices during the
                // reset after clearing filters, so that the reset does not overwrite the
                // selection.
                if (suppressRangeCallback) {
                    suppressRangeCallback = false;
                    return;
                }

                if (leftPinIndex < 0) {
                    leftPinIndex = 0;
                }

                // The inverse of the mapping in setupPriceRangeBar: price = floor(min + index).
                filter.selectedMinPrice = (int) Math.floor(filter.prices.get(0) + leftPinIndex);
                filter.selectedMaxPrice = (int) Math.floor(filter.prices.get(0) + rightPinIndex);

                minPriceText.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), filter.prices.get(0) + leftPinIndex));
                maxPriceText.setText(String.format(BaseApplication.getAppConfig().getFilterPriceStringFormat(), filter.prices.get(0) + rightPinIndex));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filters, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirmation is only asked for when something can be cleared: selected refinements
        // exist, or the price selection differs from the full price range.
        if (R.id.activity_filters_action_clear_filter == item.getItemId() && (
                !filter.selectedRefinements.isEmpty() ||
                        !filter.prices.isEmpty() &&
                                (filter.selectedMinPrice != filter.prices.get(0) ||
                                        filter.selectedMaxPrice != filter.prices.get(1))
        )) {
            DialogBuilder.showDialogWithMessageResource(
                    this,
                    R.string.title_confirmation,
                    R.string.message_confirm_delete_all_filters,
                    R.string.action_yes,
                    R.string.action_cancel,
                    new DialogBuilder.DialogButtonCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            // This must be set before resetPriceRange, whose setThumbIndices call
                            // triggers the range listener.
                            suppressRangeCallback = true;
                            filter.selectedRefinements = new ArrayList<>();
                            adapter.notifyDataSetChanged();
                            resetPriceRange();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, int which) {
                        }
                    }
            );
        }

        return super.onOptionsItemSelected(item);
    }

    private void resetPriceRange() {
        filter.selectedMinPrice = Integer.MIN_VALUE;
        filter.selectedMaxPrice = Integer.MIN_VALUE;

        setupPriceRangeBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        // Request code 1 matches the startActivityForResult call in FiltersAdapter.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Refinement refinement = FiltersSelectionActivity.getSelectedRefinement(dataIntent);
            updateRefinement(refinement);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the refinement with the same id in place, or appends it. The list keeps at most one
     * entry per id.
     */
    private void updateRefinement(final Refinement refinement) {
        for (Refinement currentRefinement : filter.selectedRefinements) {
            if (currentRefinement.id.equals(refinement.id)) {
                filter.selectedRefinements.set(filter.selectedRefinements.indexOf(currentRefinement), refinement);
                return;
            }
        }

        filter.selectedRefinements.add(refinement);
    }
}
