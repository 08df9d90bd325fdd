/*
 * Applies the raw-resource style to a Google map. It also shows the rationale dialog that Dexter's
 * permission callback needs before a permission request goes on. The dialog holds the
 * PermissionToken and settles it through whichever of its three exits the user takes.
 */
package com.obvador.app.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.karumi.dexter.PermissionToken;
import com.obvador.app.platform.R;

/**
 * Map styling and the permission rationale dialogs.
 */
public class MapStyleHelper {

    public static void applyStyle(Activity activity, GoogleMap googleMap) {
        // loadRawResourceStyle reads the JSON style from R.raw.map_style on each call.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style));
    }

    /**
     * Explains why a permission is asked: OK goes on with the request, Cancel or back stops it.
     */
    public static void showPermissionRationale(Context context, final PermissionToken token, String title,
                                               String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dexter waits until the token is continued or cancelled, so every way out
                        // of the dialog must call one of the two.
                        token.continuePermissionRequest();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.cancelPermissionRequest();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside closes the dialog without either button. Without
                        // this listener the permission request would stay pending.
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }
}
