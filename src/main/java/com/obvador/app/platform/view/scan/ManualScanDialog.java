/*
 * Shows a dialog with one text field for entering a code by hand and reports the entry to the
 * host. The host context is cast to ManualCodeListener in onAttach, so the fragment must be
 * attached to a host implementing it or a ClassCastException is thrown. Submit hands the text to
 * that listener and then cancels the dialog; Cancel only cancels it.
 */
package com.obvador.app.platform.view.scan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.obvador.app.platform.R;

public class ManualScanDialog extends DialogFragment {

    ManualCodeListener listener;
    private EditText codeInput;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null root is given because the AlertDialog supplies the container for the custom view.
        View customView = inflater.inflate(R.layout.fragment_manual_scan, null);
        codeInput = (EditText) customView
                .findViewById(R.id.fragment_manual_scan_code_input);
        builder.setTitle(R.string.scan_manually_dialog_title);
        builder.setView(customView);
        builder.setPositiveButton(R.string.action_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The text is passed as typed, untrimmed and possibly empty.
                String code = codeInput.getText().toString();
                listener.onCodeSubmitted(code);
                getDialog().cancel();
            }
        })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });
        Dialog dialog = builder.create();
        // A tap outside no longer closes the dialog, so it ends through its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        // Asks for the soft keyboard to be shown as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ManualCodeListener) context;
    }

    public interface ManualCodeListener {
        void onCodeSubmitted(String code);
    }
}
