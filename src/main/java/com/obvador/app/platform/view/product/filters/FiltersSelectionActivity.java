/*
 * Lets the user pick values for one refinement. The caller passes the refinement and its current
 * selection as Serializable extras. The screen lists the values through RefinementFilterAdapter.
 * Save sends the adapter's selection back with RESULT_OK under the same key the selection arrived
 * under, then closes. The clear menu item resets the adapter's selection but leaves the screen
 * open, and nothing is returned until save.
 */
package com.obvador.app.platform.view.product.filters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Refinement;
import com.obvador.app.platform.view.base.BaseActivity;

public class FiltersSelectionActivity extends BaseActivity {
    private final static String PARAM_REFINEMENT_KEY = "refinement";
    /**
     * One key serves both for the incoming selection and for the returned one.
     */
    private final static String RETURN_VALUE_SELECTED_REFINEMENT_KEY = "selectedRefinement";

    private RefinementFilterAdapter adapter;
    private RecyclerView recyclerView;
    private Button saveButton;

    public static Intent createIntent(Context context, Refinement refinement, Refinement selectedRefinement) {
        Intent intent = new Intent(context, FiltersSelectionActivity.class);
        intent.putExtra(PARAM_REFINEMENT_KEY, refinement);
        intent.putExtra(RETURN_VALUE_SELECTED_REFINEMENT_KEY, selectedRefinement);

        return intent;
    }

    /**
     * Read by the caller from the result Intent.
     */
    public static Refinement getSelectedRefinement(Intent data) {
        return (Refinement) data.getSerializableExtra(RETURN_VALUE_SELECTED_REFINEMENT_KEY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filters_selection);

        // Both extras are cast directly; refinement must be present because its label is read
        // next.
        Refinement refinement = (Refinement) getIntent().getSerializableExtra(PARAM_REFINEMENT_KEY);
        Refinement selectedRefinement = (Refinement) getIntent().getSerializableExtra(RETURN_VALUE_SELECTED_REFINEMENT_KEY);

        showMessage(getString(R.string.action_filter_select, refinement.label));

        // The order matters: bindViews finds the views that setupSaveButton and setupRecyclerView use.
        bindViews();
        setupSaveButton();
        setupRecyclerView(refinement, selectedRefinement);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.activity_filters_selection_recycler_view);
        saveButton = findViewById(R.id.activity_filters_selection_save_button);
    }

    private void setupSaveButton() {

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dataIntent = new Intent();
                // adapter is set in setupRecyclerView during onCreate, before any click can reach
                // here.
                dataIntent.putExtra(RETURN_VALUE_SELECTED_REFINEMENT_KEY, adapter.getSelectedRefinement());
                setResult(RESULT_OK, dataIntent);
                // setResult comes first so the result is in place when the screen closes.
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView(Refinement refinement, Refinement selectedRefinement) {
        adapter = new RefinementFilterAdapter(refinement, selectedRefinement);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Uses the same menu resource as the filters screen, so the clear item has the same id.
        getMenuInflater().inflate(R.menu.filters, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.activity_filters_action_clear_filter == item.getItemId()) {
            // Only the adapter's selection changes; leaving without save sets no result here.
            adapter.clearSelection();
        }

        return super.onOptionsItemSelected(item);
    }

}
