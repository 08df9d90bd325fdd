/*
 * Lists each refinement of a shared Filter as a row that shows its label and either the values
 * chosen for it or a prompt to select. The chosen values come from filter.selectedRefinements at
 * bind time, so a notifyDataSetChanged after that list changes refreshes the summaries. Tapping a
 * row starts the value-picking screen for a result, passing the refinement and either the matching
 * selected entry or a new one built from its id and label.
 */
package com.obvador.app.platform.view.product.filters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Filter;
import com.obvador.app.platform.model.Refinement;
import com.obvador.app.platform.model.RefinementValue;

public class FiltersAdapter extends RecyclerView.Adapter {

    /**
     * The caller's Filter is held by reference, so changes made elsewhere show on the next bind.
     */
    private final Filter filter;

    public FiltersAdapter(Filter filter) {
        super();

        this.filter = filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createRowViewHolder.
        bindRow((RowViewHolder) holder, position);
    }

    public RowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_filters_row_item, parent, false);

        return new RowViewHolder(root);
    }

    public void bindRow(RowViewHolder holder, int position) {
        // position indexes filter.refinements, matching getItemCount.
        holder.bind(filter.refinements.get(position));
    }

    @Override
    public int getItemCount() {
        // A null filter gives 0 rows, so bindRow never runs.
        return filter == null ? 0 : filter.refinements.size();
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private TextView nameText;
        private TextView valuesText;
        private Context context;

        public RowViewHolder(View v) {
            super(v);

            this.context = v.getContext();

            container = v.findViewById(R.id.activity_filters_recycler_view_row_item_container);
            nameText = v.findViewById(R.id.activity_filters_filter_name_text_view);
            valuesText = v.findViewById(R.id.activity_filters_filter_values_text_view);
        }

        public void bind(final Refinement refinement) {
            this.nameText.setText(refinement.label);

            bindValues(refinement);
            setupClick(refinement);
        }

        private void bindValues(Refinement refinement) {
            String str = joinSelectedValues(refinement);

            if (str.isEmpty()) {
                // The prompt string takes the refinement label as its format argument.
                valuesText.setText(this.context.getString(R.string.action_filter_select, refinement.label));
            } else {
                valuesText.setText(str);
            }
        }

        private String joinSelectedValues(Refinement refinement) {
            String str = "";
            StringBuilder sb = new StringBuilder();

            // Only the first selected entry with a matching id is used, because of the break.
            for (Refinement selectedRefinement : filter.selectedRefinements) {
                if (!selectedRefinement.id.equals(refinement.id)) {
                    continue;
                }

                for (RefinementValue refinementValue : selectedRefinement.values) {
                    sb.append(refinementValue.label).append(", ");
                }

                if (sb.length() > 0) {
                    // Drops the trailing separator: "Red, Blue, " becomes "Red, Blue"; an entry
                    // with no values leaves the empty string.
                    str = sb.substring(0, sb.length() - 2);
                }

                break;
            }

            return str;
        }

        private void setupClick(final Refinement refinement) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast needs the row's context to be an Activity.
                    Activity parentActivity = (Activity) view.getContext();

                    Refinement selectedRefinement = findOrCreateSelected(refinement);

                    // Request code 1 is the value FiltersActivity.onActivityResult checks for.
                    parentActivity.startActivityForResult(
                            FiltersSelectionActivity.createIntent(parentActivity, refinement, selectedRefinement),
                            1
                    );
                }
            });
        }

        private Refinement findOrCreateSelected(Refinement refinement) {
            for (Refinement currentRefinement : filter.selectedRefinements) {
                if (currentRefinement.id.equals(refinement.id)) {
                    return currentRefinement;
                }
            }

            // The new entry is not added to selectedRefinements here; it is only passed to the
            // picking screen.
            return new Refinement(refinement.id, refinement.label);
        }
    }
}
