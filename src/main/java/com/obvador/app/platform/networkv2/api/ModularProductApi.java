/*
 * Loads one product's details through a single GET endpoint; the helper fills in the app id and
 * the stored guid, then composes the scheduler transformer.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ModularProductApi {

    /**
     * The product id is a path segment, while poqUserId and externalId are query parameters that
     * Retrofit omits when null, so a null externalId yields a request without it.
     */
    @GET("products/detail/{appId}/{productId}")
    Observable<Product> getProductDetails(@Path("appId") int appId, @Path("productId") int productId,
                                   @Query("poqUserId") String poqUserId, @Query("externalId") String externalId);

    class ModularProductApiHelper {

        private static ModularProductApi api = null;

        public static Observable<Product> fetchProductDetails(int productId, String externalId) {

            api = ApiClient.create(ModularProductApi.class, api);
            return api.getProductDetails(BaseApplication.getAppConfig().getAppId(), productId, AppPreferences.getGuid(),
                    externalId).compose(SchedulerTransformers.applySchedulers());
        }
    }
}
