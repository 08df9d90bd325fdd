/*
 * Dialog that lets the user pick a sort field and direction from a radio group. The caller passes
 * the current field, type and a listener. onCreateDialog inflates the layout, checks the radio
 * button that matches the current choice, and then keeps sortField and sortType updated as the
 * selection changes. The positive button hands the chosen field, type and the checked button's
 * label to the listener, and the negative button reports a cancel; both dismiss the dialog.
 */
package com.obvador.app.platform.view.product.sort;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.FilterSortField;
import com.obvador.app.platform.model.FilterSortType;

public class SortDialogFragment extends DialogFragment {

    /**
     * Holds the current choice. The constructor sets it, the radio group listener rewrites it, and
     * the positive button passes it to the listener.
     */
    private FilterSortField sortField;
    private FilterSortType sortType;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private RadioGroup sortGroup;
    private SortListener listener;

    /**
     * The framework recreates fragments through this empty constructor. The fields then stay null,
     * which the incompleteness check in isIncomplete() handles.
     */
    public SortDialogFragment() {
    }

    /**
     * Creates the sort dialog.
     *
     * @param sortField the sort field.
     * @param sortType  the sort type.
     * @param listener  the listener to call back on.
     */
    @SuppressLint("ValidFragment")
    public SortDialogFragment(FilterSortField sortField, FilterSortType sortType, SortListener listener) {
        this.sortField = sortField;
        this.sortType = sortType;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container.
        View layoutView = inflater.inflate(R.layout.fragment_sort, null);
        builder.setView(layoutView);

        // When the fragment was created through the empty constructor, for example when the
        // framework restores it, the fields are null. The dialog then dismisses itself and returns
        // a bare dialog instead of reaching getCheckedSortOptionId, whose switch would throw on a
        // null field.
        if (this.isIncomplete()) {
            this.dismiss();
            return builder.create();
        }

        titleView = (TextView) layoutView.findViewById(R.id.fragment_dialog_title);
        titleView.setText(R.string.title_activity_sort);

        positiveButton = (Button) layoutView.findViewById(R.id.fragment_dialog_positive_button);
        negativeButton = (Button) layoutView.findViewById(R.id.fragment_dialog_negative_button);

        sortGroup = (RadioGroup) layoutView.findViewById(R.id.fragment_sort_radio_group);
        // The initial check happens before setupSortGroupListener attaches the change listener, so
        // it does not rewrite sortField or sortType.
        sortGroup.check(this.getCheckedSortOptionId());

        final Dialog dialog = builder.create();
        // A tap outside closes the dialog without calling either listener method.
        dialog.setCanceledOnTouchOutside(true);

        setupSortGroupListener();
        setupPositiveButton(dialog);
        setupNegativeButton(dialog);

        return dialog;
    }

    private boolean isIncomplete() {
        return this.sortField == null || this.sortType == null || this.listener == null;
    }

    private void setupSortGroupListener() {
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Direction is decided first, and only the three ascending ids give ASC, so
                // featured, rating, newest and popular always produce DESC. For example,
                // price_desc yields DESC and PRICE. An id that matches no branch below leaves
                // sortField unchanged.
                if (checkedId == R.id.action_sort_name_asc || checkedId == R.id.action_sort_price_asc ||
                    checkedId == R.id.action_sort_brand_asc) {
                    sortType = FilterSortType.ASC;
                } else {
                    sortType = FilterSortType.DESC;
                }

                if (checkedId == R.id.action_sort_featured) {
                    sortField = FilterSortField.SORT_INDEX;
                } else if (checkedId == R.id.action_sort_name_asc || checkedId == R.id.action_sort_name_desc) {
                    sortField = FilterSortField.TITLE;
                } else if (checkedId == R.id.action_sort_price_asc || checkedId == R.id.action_sort_price_desc) {
                    sortField = FilterSortField.PRICE;
                } else if (checkedId == R.id.action_sort_brand_asc || checkedId == R.id.action_sort_brand_desc) {
                    sortField = FilterSortField.BRAND;
                } else if (checkedId == R.id.action_sort_rating) {
                    sortField = FilterSortField.RATING;
                } else if (checkedId == R.id.action_sort_newest) {
                    sortField = FilterSortField.DATE;
                } else if (checkedId == R.id.action_sort_popular) {
                    sortField = FilterSortField.POPULAR;
                }
            }
        });
    }

    private void setupPositiveButton(final Dialog dialog) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option string passed on is the visible label of the checked radio button,
                // read back from the group.
                int radioButtonID = sortGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) sortGroup.findViewById(radioButtonID);
                String option = radioButton.getText().toString();
                listener.onSortSelected(SortDialogFragment.this, sortField, sortType, option);
                dialog.dismiss();
            }
        });
    }

    private void setupNegativeButton(final Dialog dialog) {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSortCancelled(SortDialogFragment.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps the current field and type to the radio id to check; for example, TITLE with DESC gives
     * action_sort_name_desc. For fields without a direction, the type is not consulted. A field
     * with no case leaves the id at 0.
     */
    private int getCheckedSortOptionId() {
        int checkedId = 0;

        switch (this.sortField) {
            case SORT_INDEX:
                checkedId = R.id.action_sort_featured;
                break;
            case TITLE:
                checkedId = this.sortType == FilterSortType.ASC ? R.id.action_sort_name_asc : R.id.action_sort_name_desc;
                break;
            case PRICE:
                checkedId = this.sortType == FilterSortType.ASC ? R.id.action_sort_price_asc : R.id.action_sort_price_desc;
                break;
            case BRAND:
                checkedId = this.sortType == FilterSortType.ASC ? R.id.action_sort_brand_asc : R.id.action_sort_brand_desc;
                break;
            case DATE:
                checkedId = R.id.action_sort_newest;
                break;
            case RATING:
                checkedId = R.id.action_sort_rating;
                break;
            case POPULAR:
                checkedId = R.id.action_sort_popular;
                break;
        }

        return checkedId;
    }

    /**
     * Implemented by the caller. Each button press calls one of these two methods and passes this
     * fragment.
     */
    public interface SortListener {

        void onSortCancelled(DialogFragment dialog);

        void onSortSelected(DialogFragment dialog, FilterSortField field, FilterSortType type, String option);
    }
}
