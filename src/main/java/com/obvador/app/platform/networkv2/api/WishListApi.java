/*
 * Manages a user's wish list: listing its products, listing only their ids, adding a product and
 * removing one. Every request puts the app id from config and the guid from AppPreferences into
 * the path. Each helper refreshes the shared cached proxy via ApiClient.create before composing
 * the scheduler transformer.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WishListApi {

    /**
     * productId is a boxed Integer path parameter, and Retrofit throws on a null path value; the
     * helper always passes an autoboxed int.
     */
    @DELETE("wishlist/{appId}/{poqUserId}/{productId}")
    Observable<Message> deleteWishList(@Path("appId") int appId, @Path("poqUserId") String poqUserId, @Path("productId") Integer productId);

    /**
     * storeId is a boxed query parameter, so passing null leaves it out of the URL, while a number
     * adds storeId with that value.
     */
    @GET("wishlist/{appId}/{poqUserId}")
    Observable<List<Product>> getWishList(@Path("appId") int appId, @Path("poqUserId") String poqUserId, @Query("storeId") Integer storeId);

    @GET("wishlist/ProductIDs/{appId}/{poqUserId}")
    Observable<List<Integer>> getWishListProductIDs(@Path("appId") int appId, @Path("poqUserId") String poqUserId);

    @POST("wishlist/{appId}/{poqUserId}")
    Observable<Message> postWishList(@Path("appId") int appId, @Path("poqUserId") String poqUserId, @Body Map<String, Integer> productPost);


    class WishListApiHelper {

        private static WishListApi api = null;

        public static Observable<List<Product>> fetchWishList(Integer storeId) {
            api = ApiClient.create(WishListApi.class, api);
            return api.getWishList(BaseApplication.getAppConfig().getAppId(), AppPreferences.getGuid(), storeId)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<List<Integer>> fetchWishListProductIds() {
            api = ApiClient.create(WishListApi.class, api);
            return api.getWishListProductIDs(BaseApplication.getAppConfig().getAppId(), AppPreferences.getGuid())
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Message> addToWishList(int productId) {
            api = ApiClient.create(WishListApi.class, api);
            // The product id is wrapped in a one-entry map that becomes the request body, so
            // product 42 is sent as the map {productId=42}.
            Map<String, Integer> productIdMap = new HashMap<>();
            productIdMap.put("productId", productId);
            return api.postWishList(BaseApplication.getAppConfig().getAppId(), AppPreferences.getGuid(), productIdMap)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * Unlike adding, removal puts the product id in the URL path rather than in a body.
         */
        public static Observable<Message> removeFromWishList(int productId) {
            api = ApiClient.create(WishListApi.class, api);
            return api.deleteWishList(BaseApplication.getAppConfig().getAppId(), AppPreferences.getGuid(), productId)
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
