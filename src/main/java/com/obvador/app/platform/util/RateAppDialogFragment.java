/*
 * Shows a rate-the-app prompt built from a custom layout, whose title, checkbox and two buttons
 * are bound into fields when the dialog is created. The positive button records that the prompt
 * should not show again, dismisses the dialog and opens the app's Play Store listing. If nothing
 * handles the market link, it falls back to the web listing. The negative button records the
 * checkbox state and dismisses.
 */
package com.obvador.app.platform.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvador.app.platform.R;

public class RateAppDialogFragment extends DialogFragment {

    private static final String LOG_TAG = RateAppDialogFragment.class.getSimpleName();

    /**
     * Filled by bindViews from the inflated layout; they stay null until onCreateDialog runs, and
     * the text and click setup there dereference them.
     */
    private CheckBox dontShowAgainCheckBox;
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;

    /**
     * Creates the dialog
     *
     * @param savedInstanceState saved instance bundle.
     * @return created dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.rate_app_dialog, null);

        // Must run before the title, button text and listeners are set, since those calls use the
        // bound fields.
        bindViews(view);

        titleView.setText(getString(R.string.title_rate_app));
        positiveButton.setText(getString(R.string.action_continue));

        setupPositiveClick();
        setupNegativeClick();

        builder.setView(view);

        Dialog dialog = builder.create();
        // A touch outside cancels the dialog without running either click listener, so no
        // preference is written.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Binds needed views.
     *
     * @param view view to get views from.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.fragment_dialog_title);
        dontShowAgainCheckBox = (CheckBox) view.findViewById(R.id.dialog_rate_app_check_box);
        positiveButton = (Button) view.findViewById(R.id.fragment_dialog_positive_button);
        negativeButton = (Button) view.findViewById(R.id.fragment_dialog_negative_button);
    }

    /**
     * Sets up positive button click.
     */
    private void setupPositiveClick() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written as true regardless of the checkbox, so choosing to rate ends the prompt.
                AppPreferences.setRateAppDontShowAgain(true);
                dismiss();
                // Uses the clicked view's context rather than the fragment's activity to start the
                // store.
                openPlayStore(view.getContext());
            }
        });
    }

    /**
     * Opens in play store.
     *
     * @param context context object.
     */
    private static void openPlayStore(Context context) {
        // The listing id is the running package name, so the link follows whatever package is
        // installed.
        Uri googlePlayUri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, googlePlayUri);

        applyStoreIntentFlags(intent);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // Used when nothing handles the market scheme; this intent gets none of the store
            // flags, and a failure here is not caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Applies the flags used to open the market.
     *
     * @param intent intent to apply flags to.
     */
    private static void applyStoreIntentFlags(Intent intent) {
        int apiLevel = Build.VERSION.SDK_INT;

        // API Level 21 uses FLAG_ACTIVITY_NEW_DOCUMENT.
        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
        }

        // The flags are added to the intent. NO_HISTORY keeps the store screen out of the back
        // stack once the user leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }

    /**
     * Sets up negative button click.
     */
    private void setupNegativeClick() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the checkbox as shown, so leaving it unchecked writes false rather than
                // keeping an earlier true.
                AppPreferences.setRateAppDontShowAgain(dontShowAgainCheckBox.isChecked());
                dismiss();
            }
        });
    }
}
