/*
 * Singleton interceptor that removes every semicolon from the encoded path of each request before
 * passing it on. The query string, which HeaderInterceptor has already sorted, is left as it is.
 */
package com.obvador.app.platform.networkv2;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Removes the {@code ";"} characters from the request url.
 */
final class UrlSanitizerInterceptor implements Interceptor {

    private static final UrlSanitizerInterceptor INSTANCE = new UrlSanitizerInterceptor();

    private UrlSanitizerInterceptor() {
    }

    public static Interceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl url = request.url();
        String path = url.encodedPath();
        // An empty path keeps the URL unchanged, but the request is rebuilt either way. For
        // example, /bagitems;1/2 becomes /bagitems1/2.
        if (!TextUtils.isEmpty(path)) {
            url = url.newBuilder()
                    .encodedPath(path.replace(";", ""))
                    .build();
        }
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
