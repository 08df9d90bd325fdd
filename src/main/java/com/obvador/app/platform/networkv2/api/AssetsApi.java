/*
 * Declares two GET endpoints that return the web JavaScript and CSS for an app and user as plain
 * strings.
 */
package com.obvador.app.platform.networkv2.api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface AssetsApi {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL; the CSS path below is relative to the base URL.
     */
    @GET("/assets/web/js/{appId}/{poqUserId}")
    Observable<String> getWebJs(@Path("appId") int appId,
                                @Path("poqUserId") String poqUdid);

    @GET("Web/web/css/{appId}/{poqUserId}")
    Observable<String> getWebCss(@Path("appId") int appId,
                                 @Path("poqUserId") String poqUdid);

}
