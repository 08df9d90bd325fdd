// Stand-in for Urban Airship's com.urbanairship.AirshipReceiver. onReceive dispatches these intents
// (a run or test sends them to the receiver declared in the manifest):
//   ACTION_PUSH_RECEIVED: extras PushMessage.EXTRA_ALERT and, when a notification was posted,
//     EXTRA_NOTIFICATION_ID -> onPushReceived, then onNotificationPosted.
//   ACTION_NOTIFICATION_OPENED: same extras, plus EXTRA_NOTIFICATION_BUTTON_ID for a button
//     -> onNotificationOpened.
//   ACTION_NOTIFICATION_DISMISSED -> onNotificationDismissed.
//   ACTION_CHANNEL_UPDATED: EXTRA_CHANNEL_ID (none means failure) and EXTRA_CHANNEL_CREATED
//     -> onChannelCreated / onChannelUpdated / onChannelRegistrationFailed.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.CHANNEL_ID";
    public static final String EXTRA_CHANNEL_CREATED = "com.urbanairship.push.CHANNEL_CREATED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        PushMessage message = new PushMessage(extras);
        NotificationInfo info = new NotificationInfo(message, extras.getInt(EXTRA_NOTIFICATION_ID, -1));
        if (ACTION_PUSH_RECEIVED.equals(action)) {
            boolean posted = extras.containsKey(EXTRA_NOTIFICATION_ID);
            onPushReceived(context, message, posted);
            if (posted) {
                onNotificationPosted(context, info);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            String buttonId = extras.getString(EXTRA_NOTIFICATION_BUTTON_ID);
            // Both onNotificationOpened results are ignored here; the library launches the app's
            // launch activity when they return false.
            if (buttonId == null) {
                onNotificationOpened(context, info);
            } else {
                onNotificationOpened(context, info, new ActionButtonInfo(buttonId));
            }
        } else if (ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            onNotificationDismissed(context, info);
        } else if (ACTION_CHANNEL_UPDATED.equals(action)) {
            String channelId = extras.getString(EXTRA_CHANNEL_ID);
            if (channelId == null) {
                onChannelRegistrationFailed(context);
            } else if (extras.getBoolean(EXTRA_CHANNEL_CREATED)) {
                onChannelCreated(context, channelId);
            } else {
                onChannelUpdated(context, channelId);
            }
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo,
                                           ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }

    /**
     * The library's NotificationInfo also exposes the notification tag.
     */
    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        public NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    /**
     * Holds only the id; the library's button info also reports whether the button opens the app
     * in the foreground.
     */
    public static class ActionButtonInfo {
        private final String buttonId;

        public ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
