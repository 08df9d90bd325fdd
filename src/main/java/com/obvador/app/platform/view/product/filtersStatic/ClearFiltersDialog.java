/*
 * Builds the clear-filters dialog from a custom layout and routes its buttons to the hosting
 * activity. onCreateDialog inflates the view, binds the title and three buttons, and returns an
 * AlertDialog that also closes on a touch outside it. The clear-current and clear-all buttons cast
 * the activity to ClearFiltersListener, call the matching method and then dismiss, while cancel
 * only dismisses.
 */
package com.obvador.app.platform.view.product.filtersStatic;

import com.obvador.app.platform.R;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


/**
 * ClearFiltersDialog enables the user to clear the applied filter
 * The hosting activity should implement the ClearFiltersListener listener
 */

public class ClearFiltersDialog extends DialogFragment {

    private TextView titleView;
    private Button clearCurrentButton;
    private Button clearAllButton;
    private Button cancelButton;

    /**
     * Kept public with no arguments because the framework recreates dialog fragments through this
     * constructor.
     */
    public ClearFiltersDialog() {
    }

    public interface ClearFiltersListener {
        void onClearCurrentFilter();

        void onClearAllFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // bindViews must run right after inflation, since the title and buttons used below stay
        // null until it assigns them.
        View view = inflater.inflate(R.layout.fragment_clear_static_filters, null);
        bindViews(view);
        titleView.setText(R.string.product_list_clear);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The host activity must implement ClearFiltersListener, or the cast throws
        // ClassCastException when a button is tapped; the callback runs before the dialog is
        // dismissed.
        clearCurrentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ClearFiltersListener) getActivity()).onClearCurrentFilter();
                dialog.dismiss();
            }
        });
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ClearFiltersListener) getActivity()).onClearAllFilters();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.fragment_dialog_title);
        clearCurrentButton = (Button) view.findViewById(R.id.fragment_clear_filters_current);
        clearAllButton = (Button) view.findViewById(R.id.fragment_clear_filters_all);
        cancelButton = (Button) view.findViewById(R.id.fragment_clear_filters_cancel);
    }
}
