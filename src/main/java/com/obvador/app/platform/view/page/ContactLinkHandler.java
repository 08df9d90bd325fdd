package com.obvador.app.platform.view.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.util.Log;

import com.obvador.app.platform.R;
import com.obvador.app.platform.util.DialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * HANDLES CONTACT LINKING
 * This class opens the email or phone activity and launches the correspondent app in order
 * to communicate with the specified email or phone.
 */
public class ContactLinkHandler {

    private static final String TAG = ContactLinkHandler.class.getSimpleName();
    private Activity activity;

    public ContactLinkHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Method that checks if the url is email or phone.
     * @param url - the url that is checked
     * @return - whether the url was handled.
     */
    public boolean handleUrl(String url) {
        // Checks are prefix matches and case-sensitive, so "MAILTO:" is not handled. A null url
        // throws.
        if (url.startsWith("mailto:")) {
            handleMailto(url);
            return true;
        }
        if (url.startsWith("tel:")) {
            handleTel(url);
            return true;
        }

        // False lets the caller load the url normally.
        return false;
    }

    /**
     * Method that decodes the email and then calls the sendEmail to open the email activity.
     * @param urlString - the url that contains the email
     */
    private void handleMailto(String urlString) {
        String decodedEmail = urlString;
        try {
            // Decoding runs before parsing so that escapes like %40 reach MailTo as plain
            // characters. If decoding fails, the raw url is parsed instead.
            decodedEmail = URLDecoder.decode(urlString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "shouldOverrideUrlLoading: ", e);
        }
        sendEmail(MailTo.parse(decodedEmail));
    }

    /**
     * Method in order to open the email activity.
     * @param mailTo - this contains the email with which the email activity is opened.
     */
    private void sendEmail(MailTo mailTo) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The recipients travel in extras, not in the data uri, so the bare scheme only narrows
        // the chooser to mail apps.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        intent.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        Log.d(TAG, "Sending Email: " + mailTo.getSubject() + "-" + mailTo.getBody());
        // Starts nothing when no app can handle the intent, so there is no crash and no feedback
        // to the user.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Method that opens a call confirmation dialog
     * @param url - the url that contains the phone number
     */
    private void handleTel(final String url) {
        // Asks the user first and only dials on a positive answer. The dialog shows the number
        // without its "tel:" prefix.
        DialogBuilder.showDialogWithButtons(activity, R.string.title_call_confirmation,
            url.replace("tel:", ""), R.string.action_yes, R.string.action_no,
            new DialogBuilder.DialogButtonCallback() {
                @Override
                public void onPositive(DialogInterface dialog, int which) {
                    dialNumber(url);
                }

                @Override
                public void onNegative(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
    }

    /**
     * Method that opens the dialer activity
     * @param url - the url that contains the phone number
     */
    private void dialNumber(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only fills in the dialer, so no call permission is needed. A launch
            // failure is logged and swallowed.
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "sendCallIntent: ", e);
        }
    }
}
