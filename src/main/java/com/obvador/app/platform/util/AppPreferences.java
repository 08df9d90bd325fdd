/*
 * Reads and writes the app's settings in the default shared preferences of the application
 * context: account credentials and name, loyalty card number, favourite store, the autocomplete
 * email list, a device GUID and one-shot flags. Each getter opens the preferences afresh and each
 * setter commits its own edit with apply, so writes are asynchronous and a group such as
 * saveProfile is several separate commits. The account setters delete their key on null or empty
 * input, which lets the getters fall back to null and hasCredentials report a signed-out state.
 */
package com.obvador.app.platform.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Profile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppPreferences {

    /**
     * Get access to the shared preferences.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
    }

    /**
     * A new editor on each call; its changes take effect only after apply or commit on that same
     * editor, as SettingsLoader does for one batch.
     */
    public static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    public static String getUsername() {
        return getPreferences().getString("usernameAccount", null);
    }

    public static void setUsername(String username) {
        SharedPreferences.Editor editor = getEditor();

        // Removing instead of storing an empty string keeps the key absent, so getUsername returns
        // null and hasCredentials becomes false.
        if (TextUtils.isEmpty(username)) {
            editor.remove("usernameAccount");
        } else {
            editor.putString("usernameAccount", username);
        }

        editor.apply();
    }

    public static String getAccountName() {
        return getPreferences().getString("nameAccount", null);
    }

    public static void setAccountName(String fullName) {
        SharedPreferences.Editor editor = getEditor();

        if (TextUtils.isEmpty(fullName)) {
            editor.remove("nameAccount");
        } else {
            editor.putString("nameAccount", fullName);
        }

        editor.apply();
    }

    public static String getPassword() {
        return getPreferences().getString("passwordAccount", null);
    }

    public static void setPassword(String password) {
        SharedPreferences.Editor editor = getEditor();

        if (TextUtils.isEmpty(password)) {
            editor.remove("passwordAccount");
        } else {
            editor.putString("passwordAccount", password);
        }

        editor.apply();
    }

    private static void setLoyaltyCardNumber(String loyaltyCardNumber) {
        SharedPreferences.Editor editor = getPreferences().edit();

        if (TextUtils.isEmpty(loyaltyCardNumber)) {
            editor.remove("loyaltyCardNumberKey");
        } else {
            editor.putString("loyaltyCardNumberKey", loyaltyCardNumber);
        }

        editor.apply();
    }

    public static boolean hasCredentials() {
        // Both keys must be present; since empty values are removed on save, a profile saved with
        // an empty password counts as signed out.
        return getUsername() != null && getPassword() != null;
    }

    public static void saveProfile(Profile profile) {
        setUsername(profile.username);
        setPassword(profile.encryptedPassword);
        // Stored as first and last name joined by one space, e.g. "A" and "B" give "A B".
        setAccountName(String.format("%s %s", profile.firstName, profile.lastName));
        setLoyaltyCardNumber(profile.loyaltyCardNumber);

        // The username also joins the autocomplete email list so the sign-in field can suggest it
        // later.
        AccountEmailHelper.rememberEmail(profile.username);
    }

    /**
     * Only the four account keys are removed; the GUID, favourite store, autocomplete emails and
     * launch flags remain.
     */
    public static void clearAccount() {
        setUsername(null);
        setPassword(null);
        setAccountName(null);
        setLoyaltyCardNumber(null);
    }

    public static void setFavouriteStoreId(int id) {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putInt("favouriteStoreId", id);
        editor.apply();
    }

    public static int getFavouriteStoreId() {
        // Integer.MIN_VALUE marks that no favourite store was ever saved, so callers can tell it
        // apart from a real id.
        return getPreferences().getInt("favouriteStoreId", Integer.MIN_VALUE);
    }

    public static void setAutoComplete(List<String> emails) {
        SharedPreferences.Editor editor = getPreferences().edit();

        Gson gson = GsonHolder.getGson();
        editor.putString("autoComplete", gson.toJson(emails));
        editor.apply();
    }

    public static List<String> getAutoComplete() {
        String json = getPreferences().getString("autoComplete", null);
        Type type = new TypeToken<List<String>>() {
        }.getType();
        Gson gson = GsonHolder.getGson();
        // Gson returns null for a null string, which happens when the key was never written; an
        // empty list is used then.
        List<String> emails = gson.fromJson(json, type);
        if (emails == null) {
            emails = new ArrayList<>();
        }
        // A new list per call, so callers may add to it without changing stored data until
        // setAutoComplete is called.
        return emails;
    }

    /**
     * Returns an unique ID that identifies the app on the device.
     */
    public static String getGuid() {
        // The empty-string default stands for no GUID yet; the first call generates and saves one,
        // and later calls return that saved value.
        String guid = getPreferences().getString("GUID", "");
        if (guid.equals("")) {
            return generateGuid();
        } else {
            return guid;
        }
    }

    /**
     * Save new Guid to SharedPreferences
     */
    public static String generateGuid() {
        // Replaces any stored GUID with a new random UUID, so a direct call changes the id that
        // getGuid returns afterwards.
        SharedPreferences.Editor editor = getPreferences().edit();
        String newGuid = UUID.randomUUID().toString();
        editor.putString("GUID", newGuid);
        editor.apply();
        return newGuid;
    }

    public static void setRateAppDontShowAgain(boolean dontAskAgain) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("rateAppDontShowAgain", dontAskAgain);
        editor.apply();
    }

    public static boolean isRateAppDontShowAgain() {
        return getPreferences().getBoolean("rateAppDontShowAgain", false);
    }

    public static boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // markFirstTimeLaunchDone stores false.
        return getPreferences().getBoolean("firstTimeLaunch", true);
    }

    public static void markFirstTimeLaunchDone() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("firstTimeLaunch", false).apply();
    }

}
