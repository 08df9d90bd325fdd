package com.obvador.app.platform.util;

import android.webkit.CookieManager;

import com.obvador.app.platform.model.Cookie;

import java.util.List;

public class CookieUtils {

    /**
     * Sets the account's cookies for the url, so the web view's first request carries them.
     */
    public static void setCookies(String url, List<Cookie> cookies) {
        // With a null list, nothing is set and nothing is flushed.
        if (cookies == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : cookies) {
            // rawValue, when present, is passed as the whole cookie string; otherwise the string
            // is "name=value", e.g. "sid=abc".
            cookieManager.setCookie(url, cookie.rawValue != null ? cookie.rawValue : cookie.name + "=" + cookie.value);
        }
        // flush writes the cookies to persistent storage.
        cookieManager.flush();
    }
}
