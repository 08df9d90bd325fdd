package com.obvador.app.platform.util.urbanairship;

import android.content.DialogInterface;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.view.base.BaseActivity;
import com.urbanairship.UAirship;

import java.util.Set;

public class UAUtils {
    private final static String LOG_TAG = UAUtils.class.getSimpleName();

    /**
     * Shows a message dialog with an ok button.
     *
     * @param activity Activity context.
     * @param message  Message to show in the dialog.
     */
    public static void showAlert(final BaseActivity activity, final String message) {
        // An id of 0 means there is no notification to cancel, because the OK handler skips
        // cancelling when the id is 0.
        showAlertAndCancelNotification(activity, message, 0);
    }

    /**
     * Shows an alert with an OK button. Used from a UA push notification.
     * When closed, cancels push notification with id: notificationId.
     *
     * @param activity       Activity context.
     * @param message        Message to show in the dialog.
     * @param notificationId Id of the push notification.
     */
    public static void showAlertAndCancelNotification(final BaseActivity activity, final String message, final
    int notificationId) {
        // A null or empty message shows no dialog at all.
        if (!TextUtils.isEmpty(message)) {
            DialogBuilder.showDialogWithMessageAndListener(activity, R.string.message_dialog_title,
                    message,
                    R.string.action_ok,
                    new DialogBuilder.DialogButtonCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            // Id 0 is treated as "none", so a notification posted with id 0 is
                            // never cancelled here.
                            if (notificationId != 0) {
                                NotificationManagerCompat.from(activity).cancel(notificationId);
                            }
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    /**
     * Adds a tag to Urban Airship.
     *
     * @param tag A tag instance.
     */
    public static void addTag(String tag) {
        // This does nothing unless tagging is enabled in the app config.
        if (BaseApplication.getAppConfig().isUseUairshipTagging()) {
            try {
                // All spaces are removed, so "Summer Sale" and "SummerSale" are the same tag.
                // removeTag cleans tags the same way, so an added tag can be removed by its
                // original text.
                String tagClean = tag.replace(" ", "");
                Set<String> currentTags = UAirship.shared().getPushManager().getTags();
                // The set is written back only when add reports a change, so adding an existing
                // tag triggers no update.
                boolean result = currentTags.add(tagClean);
                if (result) {
                    UAirship.shared().getPushManager().setTags(currentTags);
                    Log.i(LOG_TAG, "Urban Airship Tag is added: " + tagClean);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Add Urban Airship Tag error: " + e.toString());
            }
        }
    }

    /**
     * Removes a tag from Urban Airship.
     *
     * @param tag A tag instance.
     */
    public static void removeTag(String tag) {
        if (BaseApplication.getAppConfig().isUseUairshipTagging()) {
            try {
                String tagClean = tag.replace(" ", "");
                Set<String> currentTags = UAirship.shared().getPushManager().getTags();
                // The set is written back only if the tag was present, so removing an unknown tag
                // is a no-op.
                boolean result = currentTags.remove(tagClean);
                if (result) {
                    UAirship.shared().getPushManager().setTags(currentTags);
                    Log.i(LOG_TAG, "Urban Airship Tag is removed: " + tagClean);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Remove Urban Airship Tag error: " + e.toString());
            }
        }
    }
}
