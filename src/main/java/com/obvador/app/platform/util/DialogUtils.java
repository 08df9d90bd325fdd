package com.obvador.app.platform.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * Progress dialogs shown while a request runs.
 */
public class DialogUtils {
    private static final String TAG = DialogUtils.class.getSimpleName();

    public static ProgressDialog showProgressDialog(Context context, String message) {
        // The context needs to be an Activity, since a dialog needs an activity window to show in.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        // Back does not close it, so the caller must end it with dismissDialog.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog if it is showing; null is allowed.
     */
    public static void dismissDialog(Dialog dialog) {
        // A null dialog, or one already hidden, is left alone.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
                Log.w(TAG, e.toString());
            }
        }
    }
}
