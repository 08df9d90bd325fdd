package com.obvador.app.platform.networkv2;

import android.text.TextUtils;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.Base64Encoder;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();
    static final OkHttpClient.Builder CLIENT = new OkHttpClient().newBuilder();
    private static final Retrofit.Builder RETROFIT_BUILDER =
            new Retrofit.Builder()
                    .baseUrl(BaseApplication.getAppConfig().getApiEndpoint())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

    private static OkHttpClient okHttpClient = null;
    private static Retrofit retrofit = null;


    /**
     * Create an implementation of the API endpoints defined by the {@code service} interface, or
     * return a specified {@code implementation} if present.
     */
    public static <T> T create(final Class<T> service, T implementation) {
        ensureRetrofit();
        return implementation == null ? retrofit.create(service) : implementation;
    }

    /**
     * Creates a {@link Retrofit} client if one is not already setup.
     *
     * @see #getOkHttpClient()
     */
    private static void ensureRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = getOkHttpClient();
            retrofit = RETROFIT_BUILDER
                    .client(client)
                    .build();
        }
    }


    /**
     * Creates an {@link OkHttpClient} client if one is not already setup. Configure the client with
     * the interceptors and timeouts and return the configured instance.
     *
     * @return A new or already configured instance of {@link OkHttpClient}
     */
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            configureClient();
        }
        return okHttpClient;
    }

    private static void configureClient() {
        CLIENT.addInterceptor(HeaderInterceptor.getInstance());
        CLIENT.addInterceptor(UrlSanitizerInterceptor.getInstance());
        CLIENT.connectTimeout(60L, TimeUnit.SECONDS);
        CLIENT.readTimeout(60L, TimeUnit.SECONDS);
        okHttpClient = CLIENT.build();
    }

    /**
     * Rebuilds the url with its query parameters ordered by name.
     *
     * @param url Url whose query parameters are sorted.
     */
    static HttpUrl sortQueryParameters(final HttpUrl url) {
        String[] names = url.queryParameterNames().toArray(new String[0]);
        Arrays.sort(names);
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (String name : names) {
            urlBuilder.removeAllQueryParameters(name);
            if (!url.queryParameter(name).isEmpty()) {
                urlBuilder.addQueryParameter(name, url.queryParameter(name));
            }
        }
        return urlBuilder.build();
    }

    /**
     * Adds the default headers for every API request.
     *
     * @param builder Request builder instance to add the headers.
     */
    static Request.Builder addDefaultHeaders(final Request.Builder builder) {
        builder.header("Content-Type", "Application/Json");
        builder.addHeader("Platform", "Android");
        builder.addHeader("Version-Code", BaseApplication.getAppConfig().getApiVersionCode());

        if (BaseApplication.getAppConfig().isPreviewMode()) {
            addPreviewHeaders(builder);
        }

        String username = AppPreferences.getUsername();
        String password = AppPreferences.getPassword();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            builder.addHeader("Authorization", "Basic " + Base64Encoder
                    .encode(username + ":" + password));
        }
        return builder;
    }

    private static Request.Builder addPreviewHeaders(final Request.Builder builder) {
        builder.addHeader("Preview", "TRUE");
        if (BaseApplication.getAppConfig().getPreviewDateValue() != null) {
            builder.addHeader("PreviewDateValue", BaseApplication.getAppConfig().getPreviewDateValue());
        }
        return builder;
    }
}
