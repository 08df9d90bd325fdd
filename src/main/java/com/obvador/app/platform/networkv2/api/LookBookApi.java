/*
 * Retrofit GET endpoints for lookbook data: the images of one lookbook, and the products shown in
 * one lookbook picture. Callers use the static helper rather than the raw interface. Each helper
 * method refreshes a shared cached proxy through ApiClient.create and fills the app id from the
 * app config. It then composes the result with SchedulerTransformers.applySchedulers().
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.LookbookImage;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LookBookApi {

    /**
     * The lookbook id goes into the URL path, while the guid goes in the PoqUserID query
     * parameter, which Retrofit leaves out when the value is null.
     */
    @GET("lookbooks/{appId}/{lookbookId}")
    Observable<List<LookbookImage>> getLookbookImage(@Path("appId") int appId, @Path("lookbookId") int lookbookId,
                                              @Query("PoqUserID") String poqUserId);

    @GET("products/lookbook/{appId}/{lookbookPictureId}")
    Observable<List<Product>> getLookbookImageProduct(@Path("appId") int appId,
                                               @Path("lookbookPictureId") int lookbookPictureId);

    class LookBookApiHelper {

        /**
         * Both fetch methods share this field; it starts null and is replaced by whatever
         * ApiClient.create returns on each call.
         */
        private static LookBookApi api = null;

        public static Observable<List<LookbookImage>> fetchLookbookImages(int lookbookId) {
            api = ApiClient.create(LookBookApi.class, api);
            return api.getLookbookImage(BaseApplication.getAppConfig().getAppId(), lookbookId, AppPreferences.getGuid())
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<List<Product>> fetchLookbookImageProducts(int imageId) {
            api = ApiClient.create(LookBookApi.class, api);
            return api.getLookbookImageProduct(BaseApplication.getAppConfig().getAppId(), imageId)
                    .compose(SchedulerTransformers.applySchedulers());
        }

    }
}
