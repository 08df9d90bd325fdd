/*
 * Shows a modal list picker. The caller passes the items, the starting index, a title, an optional
 * button label and a listener through a constructor. onCreateDialog inflates the picker layout,
 * binds and fills its views, and returns an AlertDialog whose continue button reports the picker's
 * current value to the listener before dismissing. When items, title or listener is null, the
 * dialog is built without content and dismissal is requested. This happens, for example, when the
 * framework recreates the fragment through the no-argument constructor. Nothing is written to the
 * Bundle, so all data lives only in the fields the constructors set.
 */
package com.obvador.app.platform.view.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvador.app.platform.R;

import java.util.ArrayList;

public class PickerDialogFragment extends DialogFragment {

    public interface SelectionListener {
        public void onIndexSelected(final int selectedIndex);
    }

    private SelectionListener listener;
    private NumberPicker numberPicker;
    private TextView titleView;
    private Button continueButton;

    private ArrayList<String> items;
    private int selectedIndex;
    private String title;
    private String buttonText;

    /**
     * Leaves every field null, so onCreateDialog always takes the missing-data path for an
     * instance made this way.
     */
    public PickerDialogFragment() {
        //Empty constructor
    }

    @SuppressLint("ValidFragment")
    public PickerDialogFragment(final ArrayList<String> items, final int selectedIndex, final String title, final SelectionListener listener) {
        // The list and listener are stored by reference, so later changes to the caller's list
        // show up if the dialog is built afterwards.
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.listener = listener;
    }

    @SuppressLint("ValidFragment")
    public PickerDialogFragment(final ArrayList<String> items, final int selectedIndex, final String title, final String buttonText, final SelectionListener listener) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View selectSizeView = inflater.inflate(R.layout.dialog_fragment_picker, null);
        // Views are bound before the data check, so the fields are set even on the missing-data
        // path.
        bindViews(selectSizeView);

        builder.setView(selectSizeView);

        final Dialog dialog;

        if (hasMissingData()) {
            // dismiss is requested before the dialog exists. The dialog returned below holds only
            // the inflated layout, with no title, no picker range and no button handler.
            dismiss();
            //Simply instantiate dialog if we're missing data
            dialog = builder.create();
        } else {
            populateViews();
            dialog = builder.create();
            // Touching outside cancels the dialog without calling the listener.
            dialog.setCanceledOnTouchOutside(true);
            setupContinueClick(dialog);
        }
        return dialog;
    }

    private boolean hasMissingData() {
        // buttonText is not checked because it is optional; an empty or null label keeps the
        // layout's own button text.
        return items == null || title == null || listener == null;
    }

    private void bindViews(final View selectSizeView) {
        titleView = (TextView) selectSizeView.findViewById(R.id.fragment_select_size_title_text_view);
        continueButton = (Button) selectSizeView.findViewById(R.id.fragment_select_size_continue_button);
        numberPicker = (NumberPicker) selectSizeView.findViewById(R.id.fragment_select_size_number_picker);
    }

    private void populateViews() {
        titleView.setText(title);
        if (!TextUtils.isEmpty(buttonText)) {
            continueButton.setText(buttonText);
        }
        setupPicker();
    }

    private void setupContinueClick(final Dialog dialog) {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    // The picker value is an index into items, because the minimum is 0 and the
                    // displayed values are the items in order. It dismisses the dialog passed in
                    // from onCreateDialog.
                    listener.onIndexSelected(numberPicker.getValue());
                    dialog.dismiss();
                }
            }
        });
    }

    private void setupPicker() {
        //Setting minValue
        numberPicker.setMinValue(0);

        // An empty list would give a maximum of -1, so it is clamped to 0. For example, 5 items
        // give the range 0 to 4.
        numberPicker.setMaxValue(items.size() < 1 ? 0 : items.size() - 1);

        //Setting displayed values
        numberPicker.setDisplayedValues(items.toArray(new String[items.size()]));

        //Default value
        numberPicker.setValue(selectedIndex);

        // Stops scrolling from the last item around to the first.
        numberPicker.setWrapSelectorWheel(false);
    }
}
