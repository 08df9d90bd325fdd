package com.obvador.app.platform.util;

import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.List;

/**
 * Small null-safe string helpers.
 */
public class StringUtils {

    /**
     * Turns null into "" so callers can chain string calls without a null check.
     */
    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * True for null as well as for a zero-length string; a string of spaces counts as text.
     */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * Null is never an email, and the whole value has to match, not just a part of it.
     */
    public static boolean isEmail(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    /**
     * Removes the characters Adobe uses as product separators (';' and ',').
     */
    public static String sanitize(String value) {
        return emptyIfNull(value).replace(";", "").replace(",", "");
    }

    /**
     * Comma-joined values; null gives "".
     */
    public static String join(List<String> values) {
        return values == null ? "" : TextUtils.join(",", values);
    }

    /**
     * Text from the server for display: HTML entities decoded and trimmed; null gives "".
     */
    public static String format(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Tags are dropped as well as entities decoded. Trimming comes after decoding so line
        // breaks added for block tags are removed too.
        return Html.fromHtml(value).toString().trim();
    }
}
