/*
 * Converts a date string from one SimpleDateFormat pattern to another. It returns an empty string
 * when any argument is empty or when parsing or the pattern fails.
 */
package com.obvador.app.platform.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Reads the date with fromPattern and writes it with toPattern; "" when it cannot.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(fromPattern) || TextUtils.isEmpty(toPattern)) {
            return "";
        }
        try {
            // Input is parsed in Locale.US, so English month names in the incoming text are read
            // the same on every device. The output uses the device locale, so month names can come
            // out in another language.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException | IllegalArgumentException e) {
            return "";
        }
    }
}
