package com.obvador.app.platform.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the app.
 */
public class GsonHolder {
    /**
     * Gson is thread-safe, so one instance can be shared by every caller.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
