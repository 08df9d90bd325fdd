/*
 * Singleton interceptor that rebuilds each outgoing request with ApiClient's default headers and a
 * URL whose query parameters are sorted by name. ApiClient registers it before
 * UrlSanitizerInterceptor, so the sanitizer sees the rewritten URL.
 */
package com.obvador.app.platform.networkv2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class HeaderInterceptor implements Interceptor {

    private static final HeaderInterceptor INSTANCE = new HeaderInterceptor();

    private HeaderInterceptor() {
    }

    public static Interceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        Request.Builder builder = ApiClient.addDefaultHeaders(chain.request().newBuilder());
        // Only the first value of each query name is kept, and names whose first value is empty
        // are removed. For example, ?b=2&a=&b=3 becomes ?b=2.
        builder.url(ApiClient.sortQueryParameters(chain.request().url()));
        return chain.proceed(builder.build());
    }
}
