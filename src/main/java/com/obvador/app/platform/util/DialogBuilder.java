package com.obvador.app.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.obvador.app.platform.R;

public class DialogBuilder {

    /**
     * Show a customised dialog.
     *
     * @param context the context used to initialise the dialog.
     * @param title the title of the dialog which is a string resource id.
     * @param message the body of the dialog which is a string resource id.
     * @param positiveBtnText the text of the positive button which is a string resource id.
     *
     * @return the dialog.
     */
    public static AlertDialog showDialog(final Context context,
            final int title,
            final int message,
            final int positiveBtnText) {

        // A negative button resource of 0 means no negative button is added.
        return showDialogWithMessageResource(context, title, message,
                positiveBtnText, 0, null);
    }

    /**
     * Show a customised dialog.
     *
     * @param context the context used to initialise the dialog.
     * @param title the title of the dialog which is a string resource id.
     * @param message the body of the dialog which is a string
     * @param positiveBtnText the text of the positive button which is a string resource id.
     *
     * @return the dialog.
     */
    public static AlertDialog showDialogWithMessage(final Context context,
            final int title,
            final String message,
            final int positiveBtnText) {

        return showDialogWithButtons(context, title, message, positiveBtnText,
                0, null);
    }

    /**
     * Show a customised dialog.
     *
     * @param context the context used to initialise the dialog.
     * @param title the title of the dialog which is a string resource id.
     * @param message the body of the dialog which is a string resource id.
     * @param positiveBtnText the text of the positive button which is a string resource id.
     * @param listener listener for the dialog.
     *
     * @return the dialog.
     */
    public static AlertDialog showDialogWithListener(final Context context,
            final int title,
            final int message,
            final int positiveBtnText,
            final DialogButtonCallback listener) {

        return showDialogWithMessageResource(context, title, message,
                positiveBtnText, 0, listener);
    }

    /**
     * Show a customised dialog.
     *
     * @param context the context used to initialise the dialog.
     * @param title the title of the dialog which is a string resource id.
     * @param message the body of the dialog which is a string.
     * @param positiveBtnText the text of the positive button which is a string resource id.
     * @param listener listener for the dialog.
     *
     * @return the dialog.
     */
    public static AlertDialog showDialogWithMessageAndListener(
            final Context context,
            final int title,
            final String message,
            final int positiveBtnText,
            final DialogButtonCallback listener) {

        return showDialogWithButtons(context, title, message, positiveBtnText,
                0, listener);
    }

    /**
     * Show a customised dialog.
     *
     * @param context the context used to initialise the dialog.
     * @param titleRes the title of the dialog which is a string resource id.
     * @param contentRes the body of the dialog which is a string resource id.
     * @param positiveBtnContentRes the text of the positive button which is a string resource id.
     * @param negativeBtnContentRes the text of the negative button which is a string resource id.
     * @param listener listener for the dialog.
     *
     * @return the dialog.
     */
    public static AlertDialog showDialogWithMessageResource(
            final Context context,
            final int titleRes,
            final int contentRes,
            final int positiveBtnContentRes,
            final int negativeBtnContentRes,
            final DialogButtonCallback listener
    ) {
        // The message resource is resolved to text here, so every path ends in
        // showDialogWithButtons.
        return showDialogWithButtons(context, titleRes, context.getString(contentRes),
                positiveBtnContentRes, negativeBtnContentRes,
                listener);
    }

    /**
     * Show a customised dialog.
     *
     * @param context the context used to initialise the dialog.
     * @param titleRes the title of the dialog which is a string resource id.
     * @param message the body of the dialog which is a string.
     * @param positiveBtnContentRes the text of the positive button which is a string resource id.
     * @param negativeBtnContentRes the text of the negative button which is a string resource id.
     * @param listener listener for the dialog.
     *
     * @return the dialog.
     */
    public static AlertDialog showDialogWithButtons(
            final Context context,
            final int titleRes,
            final String message,
            final int positiveBtnContentRes,
            final int negativeBtnContentRes,
            final DialogButtonCallback listener
    ) {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(titleRes).setMessage(message);

        // The positive button is attached first, then the negative button and the cancel listener.
        attachPositiveListener(positiveBtnContentRes, listener, builder);
        attachNegativeListener(negativeBtnContentRes, listener, builder);

        final AlertDialog dialog = builder.create();
        // The context must be an Activity, otherwise the cast throws. When the activity is
        // finishing, the dialog is built and returned but never shown.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            // Button colours are applied only after show(), inside the same check.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                    setTextColor(ContextCompat.getColor(context,
                            R.color.alertDialogPositiveButton));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                    setTextColor(ContextCompat.getColor(context,
                            R.color.alertDialogNegativeButton));
        }
        return dialog;
    }

    private static void attachPositiveListener(final int positiveBtnContentRes,
            final DialogButtonCallback listener, final AlertDialog.Builder builder) {
        // 0 means no positive button is added.
        if (positiveBtnContentRes != 0) {
            builder.setPositiveButton(positiveBtnContentRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    // The listener may be null; the button then only closes the dialog.
                    if (listener != null) {
                        listener.onPositive(dialogInterface, i);
                    }
                }
            });
        }
    }

    private static void attachNegativeListener(final int negativeBtnContentRes,
            final DialogButtonCallback listener, final AlertDialog.Builder builder) {
        if (negativeBtnContentRes != 0) {
            final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    if (listener != null) {
                        listener.onNegative(dialogInterface, i);
                    }
                }
            };

            builder.setNegativeButton(negativeBtnContentRes, negativeListener);
        }

        // The cancel listener is attached even when there is no negative button. Cancelling
        // reports onNegative with 0 as the button value.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onNegative(dialogInterface, 0);
                }
            }
        });
    }

    /**
     * Listener for the dialog.
     */
    public interface DialogButtonCallback {

        void onPositive(final DialogInterface dialogInterface, final int i);

        void onNegative(final DialogInterface dialogInterface, final int i);
    }
}
