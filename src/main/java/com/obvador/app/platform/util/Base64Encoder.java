package com.obvador.app.platform.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Encoder {

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String encode(String value) {
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts every 76 characters.
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
