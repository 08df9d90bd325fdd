/*
 * Shows one row per value of a refinement in a RecyclerView, each with a label and a checkbox, and
 * records the user's picks in a second Refinement object. Rows are bound from refinement.values by
 * position. Every holder reads and edits selectedRefinement.values, matching entries by id rather
 * than by object. A tap flips the checkbox, switches the label between the bold and regular font,
 * and then adds or removes the value. clearSelection empties the picks and rebinds all rows, and
 * getSelectedRefinement hands back the shared object with its values sorted.
 */
package com.obvador.app.platform.view.product.filters;

import com.obvador.app.platform.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvador.app.platform.model.Refinement;
import com.obvador.app.platform.model.RefinementValue;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

import java.util.ArrayList;
import java.util.Collections;

public class RefinementFilterAdapter extends RecyclerView.Adapter<RefinementFilterAdapter.RefinementViewHolder> {

    /**
     * Source of the rows; its values list is only read here, by position.
     */
    private final Refinement refinement;
    /**
     * Shared selection state that every holder edits in place; the constructor stores the caller's
     * reference, so the caller's object is the one that changes.
     */
    private final Refinement selectedRefinement;

    public RefinementFilterAdapter(Refinement refinement, Refinement selectedRefinement) {
        this.refinement = refinement;
        this.selectedRefinement = selectedRefinement;
    }

    @Override
    public RefinementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);

        return new RefinementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RefinementViewHolder holder, int position) {
        holder.bind(refinement.values.get(position));
    }

    @Override
    public int getItemCount() {
        return refinement.values.size();
    }

    public void clearSelection() {
        // A fresh list replaces the old one, and notifyDataSetChanged makes every visible row
        // rebind, so updateCheckedState unchecks them all.
        selectedRefinement.values = new ArrayList<>();
        notifyDataSetChanged();
    }

    public Refinement getSelectedRefinement() {
        // Sorts in place by RefinementValue's natural order and returns the same object the
        // holders edit, not a copy.
        Collections.sort(selectedRefinement.values);
        return selectedRefinement;
    }

    public class RefinementViewHolder extends RecyclerView.ViewHolder {

        private View itemContainer;
        private TextView nameView;
        private CheckBox checkBox;

        public RefinementViewHolder(View view) {
            super(view);

            itemContainer = view.findViewById(R.id.filter_item_container);
            nameView = (TextView) view.findViewById(R.id.filter_item_name);
            checkBox = (CheckBox) view.findViewById(R.id.filter_item_checkbox);
        }

        public void bind(RefinementValue value) {
            nameView.setText(value.label);

            updateCheckedState(value);
            updateFont();
            setOnItemClick(value);
        }

        private void updateCheckedState(RefinementValue value) {
            // Matched by id because a selected value need not be the same instance as the row's
            // value. Every path sets the checkbox, because a recycled holder still shows the
            // previous row's state.
            for (RefinementValue v : selectedRefinement.values) {
                if (value.id.equals(v.id)) {
                    checkBox.setChecked(true);
                    return;
                }
            }

            checkBox.setChecked(false);
        }

        private void setOnItemClick(final RefinementValue value) {
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is flipped first because updateFont and toggleSelection both
                    // read its new state to decide what to do.
                    checkBox.setChecked(!checkBox.isChecked());

                    updateFont();
                    toggleSelection(value);
                }
            });
        }

        /**
         * Bold marks a checked row and regular an unchecked one; called from bind and from the
         * click handler so the font follows every change.
         */
        private void updateFont() {
            if (checkBox.isChecked()) {
                CalligraphyUtils.applyFontToTextView(
                        nameView.getContext(),
                        nameView,
                        nameView.getContext().getString(R.string.font_bold));
            } else {
                CalligraphyUtils.applyFontToTextView(
                        nameView.getContext(),
                        nameView,
                        nameView.getContext().getString(R.string.font_regular));
            }
        }

        private void toggleSelection(RefinementValue value) {
            if (checkBox.isChecked()) {

                // only add if it is not contained yet
                for (RefinementValue v : selectedRefinement.values) {
                    if (v.id.equals(value.id)) {
                        return;
                    }
                }

                selectedRefinement.values.add(value);
            } else {

                // search for entry to remove
                RefinementValue toBeRemoved = null;
                for (RefinementValue v : selectedRefinement.values) {
                    if (v.id.equals(value.id)) {
                        toBeRemoved = v;
                        break;
                    }
                }

                // The instance found by id is removed, so removal does not depend on how
                // RefinementValue defines equals.
                selectedRefinement.values.remove(toBeRemoved);
            }
        }
    }
}
