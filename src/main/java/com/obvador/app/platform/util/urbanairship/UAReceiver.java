/*
 * Handles Urban Airship channel and push callbacks, logs each one, and connects two of them to the
 * app. When a notification is posted, its alert text and notification id are rebroadcast locally
 * under "actionPushReceived"; BaseActivity listens for that broadcast while resumed and shows it
 * as a dialog. When a notification is opened, an analytics event is sent and the app restarts at
 * SplashActivity with the alert text. Action button taps are only logged.
 */
package com.obvador.app.platform.util.urbanairship;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.view.main.SplashActivity;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

/**
 * Urban Airship receiver.
 */
public class UAReceiver extends AirshipReceiver {

    private final static String LOG_TAG = UAReceiver.class.getSimpleName();

    // Channel created.
    @Override
    protected void onChannelCreated(Context context, String channelId) {
        Log.d(LOG_TAG, "Channel created. Channel Id:" + channelId + ".");
    }

    // Channel updated.
    @Override
    protected void onChannelUpdated(Context context, String channelId) {
        Log.d(LOG_TAG, "Channel updated. Channel Id:" + channelId + ".");
    }

    // Channel registration failed.
    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.d(LOG_TAG, "Channel registration failed.");
    }

    // Push message received.
    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        Log.d(LOG_TAG, "Received push message. Alert: " + message.getAlert() + ". posted notification: "
                + notificationPosted);
    }

    // Notification posted: forwards the alert to the visible activity.
    @Override
    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
        Log.d(LOG_TAG, "Notification posted. Alert: " + notificationInfo.getMessage().getAlert() + ". NotificationId: "
                + notificationInfo.getNotificationId());

        // The action string and the "message" and "notificationId" keys must match what
        // BaseActivity registers for and reads. A local broadcast only reaches receivers in this
        // process, and BaseActivity listens only between onResume and onPause, so when no activity
        // is resumed no dialog is shown.
        Intent intent = new Intent("actionPushReceived");
        intent.putExtra("message", notificationInfo.getMessage().getAlert());
        intent.putExtra("notificationId", notificationInfo.getNotificationId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Notification opened: starts the app with the alert message.
    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        Log.d(LOG_TAG, "Notification opened. Alert: " + notificationInfo.getMessage().getAlert() + ". NotificationId: "
                + notificationInfo.getNotificationId());

        // Sends an event whose label is the alert text before the new task replaces the app's
        // activities.
        trackNotificationOpened(notificationInfo);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, SplashActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // discards the app's existing activities, so SplashActivity starts a fresh stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("message", notificationInfo.getMessage().getAlert());

        context.startActivity(intent);
        // Returning true tells the SDK that this method has dealt with the open itself.
        return true;
    }

    /**
     * Category and action are fixed strings; only the label varies, carrying the push alert text.
     */
    private void trackNotificationOpened(NotificationInfo notificationInfo) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.category = "Open UA Push";
        analyticsEvent.action = "Message";
        analyticsEvent.label = notificationInfo.getMessage().getAlert();
        analyticsEvent.send();
    }

    // Notification action button opened.
    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo notificationActionButtonInfo) {
        Log.d(LOG_TAG, "Notification action button opened. Button ID: " + notificationActionButtonInfo.getButtonId()
                + ". NotificationId: " + notificationInfo.getNotificationId());

        // Returns false, so the button tap is reported as not handled here.
        return false;
    }

    // Notification dismissed.
    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
        Log.d(LOG_TAG, "Notification dismissed. Alert: " + notificationInfo.getMessage().getAlert()
                + ". Notification ID: " + notificationInfo.getNotificationId());
    }
}
