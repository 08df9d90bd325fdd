/*
 * Fills an email autocomplete field from two sources: addresses saved in preferences and, when the
 * get-accounts runtime permission is granted, device account names that look like email addresses.
 * requestAccountEmails asks for the permission through Dexter and hands the merged list to a
 * callback, which populateEmailSuggestions turns into a simple list adapter. rememberEmail appends
 * a new address to the static in-memory list and writes the whole list back, so later suggestions
 * include it.
 */
package com.obvador.app.platform.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obvador.app.platform.R;

import java.util.ArrayList;
import java.util.List;

public class AccountEmailHelper {

    /**
     * This list is kept in memory and starts from the saved list, so what rememberEmail saves
     * keeps the emails of earlier launches too.
     */
    private static List<String> knownEmails = AppPreferences.getAutoComplete();

    /**
     * Merges saved and account emails, then calls back once a permission result arrives; context
     * must be an Activity because Dexter is started with it.
     */
    private static void requestAccountEmails(final Context context, final AccountsCallback callback) {
        // Read afresh from preferences rather than reusing knownEmails, so this method alone
        // extends the list with account names.
        final List<String> emails = AppPreferences.getAutoComplete();
        Dexter.withActivity((Activity) context)
                .withPermission(Manifest.permission.GET_ACCOUNTS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        Account[] accounts = AccountManager.get(context).getAccounts();
                        for (Account account : accounts) {
                            // Only account names shaped like an email address are added, and one
                            // already present is skipped, so a saved address that is also a device
                            // account appears once.
                            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()
                                    && !emails.contains(account.name)) {
                                emails.add(account.name);
                            }
                        }
                        callback.onAccountsLoaded(emails);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        // Without the permission only the saved addresses are offered.
                        callback.onAccountsLoaded(emails);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest,
                                                                   PermissionToken permissionToken) {
                        final String title = context.getString(R.string.title_runtime_permission_accounts);
                        final String message = context.getString(R.string.message_runtime_permission_accounts);

                        // No callback is made from this branch; suggestions are filled only from
                        // the granted or denied branches.
                        MapStyleHelper.showPermissionRationale(context, permissionToken, title, message);
                    }
                })
                .check();
    }

    public static void populateEmailSuggestions(final Context context, final AutoCompleteTextView view) {
        requestAccountEmails(context, new AccountsCallback() {
            @Override
            public void onAccountsLoaded(final List<String> result) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1, result);
                // The adapter is set from the callback, so it appears when the permission result
                // does, not necessarily before populateEmailSuggestions returns.
                view.setAdapter(adapter);
            }
        });
    }

    /**
     * A duplicate causes no write; a new address is appended and the full list is saved as JSON
     * through AppPreferences.setAutoComplete.
     */
    public static void rememberEmail(final String email) {
        if (!knownEmails.contains(email)) {
            knownEmails.add(email);
            AppPreferences.setAutoComplete(knownEmails);
        }
    }

    /**
     * Receives the merged email list from the granted and denied permission branches.
     */
    private interface AccountsCallback {
        void onAccountsLoaded(final List<String> emails);
    }
}
