/*
 * Formats phone numbers for display with Android's PhoneNumberUtils. formatPhone first strips the
 * number through unformatPhone, then formats it for the configured country's ISO code. When no
 * code is configured, it falls back to the device locale's country.
 */
package com.obvador.app.platform.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.obvador.app.platform.BaseApplication;

import java.util.Locale;

public class PhoneUtils {

    /**
     * The number formatted for the configured country; unchanged if it cannot be formatted.
     */
    public static String formatPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String countryIso = BaseApplication.getAppConfig().getCountryIsoCode();
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }
        // formatNumber returns null when it cannot format the number, and the caller's original
        // text is returned then.
        String formatted = PhoneNumberUtils.formatNumber(unformatPhone(phone), countryIso.toUpperCase(Locale.US));
        return formatted != null ? formatted : phone;
    }

    /**
     * Only the digits, and a leading '+'.
     */
    public static String unformatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        // The plus is checked on the trimmed input, so " +1 (555) 010-0199" gives "+15550100199",
        // while "1-555" gives "1555". A plus anywhere else is dropped.
        return phone.trim().startsWith("+") ? "+" + digits : digits;
    }
}
