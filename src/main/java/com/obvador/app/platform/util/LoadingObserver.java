/*
 * Signals loading progress inside the app through LocalBroadcastManager. notifyStarted and
 * notifyFinished each send an intent with one of two action strings. observe registers a receiver
 * that turns those intents back into calls on a LoadingListener. Senders and listeners share no
 * reference, only the action names.
 */
package com.obvador.app.platform.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells listeners when a loading starts and finishes, through local broadcasts.
 */
public class LoadingObserver {
    private static final String ACTION_STARTED = "actionLoadingStarted";
    private static final String ACTION_FINISHED = "actionLoadingFinished";

    public interface LoadingListener {
        void onLoadingStarted();

        void onLoadingFinished();
    }

    public static void observe(Context context, final LoadingListener listener) {
        IntentFilter filter = new IntentFilter(ACTION_STARTED);
        filter.addAction(ACTION_FINISHED);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than started counts as finished. The filter admits only these
                // two actions, so no other action reaches this branch.
                if (ACTION_STARTED.equals(intent.getAction())) {
                    listener.onLoadingStarted();
                } else {
                    listener.onLoadingFinished();
                }
            }
        }, filter);
    }

    public static void notifyStarted(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STARTED));
    }

    public static void notifyFinished(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FINISHED));
    }
}
