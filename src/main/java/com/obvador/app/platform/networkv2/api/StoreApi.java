/*
 * Describes the store endpoints: all stores, stores closest to a postal code, one store's details,
 * and three stock lookups. The three stock lookups share the stores/stock path and differ only in
 * their query parameters. The helper wraps the three store queries; each refreshes the shared
 * cached proxy via ApiClient.create and fills the app id from config before composing the
 * scheduler transformer.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Store;
import com.obvador.app.platform.model.StoreStock;
import com.obvador.app.platform.model.StoresStock;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StoreApi {

    @GET("stores/{appId}")
    Observable<List<Store>> getStores(@Path("appId") int appId);

    @GET("stores/closest/{appId}")
    Observable<List<Store>> getStoresByZipCode(@Path("appId") int appId, @Query("postalcode") String postalcode);

    @GET("stores/{appId}/{storeId}")
    Observable<Store> getStoreDetails(@Path("appId") int appId, @Path("storeId") int storeId);

    /**
     * All three stock methods share one URL and differ only in the query parameters they add.
     * Every parameter here is a primitive, so all of them are sent, zeros included, and the keys
     * poqUserID and productID use a capital D.
     */
    @GET("stores/stock/{appId}")
    Observable<List<StoreStock>> getStoreStock(@Path("appId") int appId, @Query("poqUserID") String poqUserId, @Query("productID") int productId, @Query("productSizeID") int productSizeId,
                                        @Query("lat") double lat, @Query("lng") double lng, @Query("storeId") int storeId);

    @GET("stores/stock/{appId}")
    Observable<StoresStock> getStoresStock(@Path("appId") int appId, @Query("productSizeId") int productSizeId, @Query("lat") double lat, @Query("lng") double lng);

    /**
     * This is the postal-code variant of getStoresStock. Its query key is postalCode, while
     * getStoresByZipCode uses postalcode, so the two spellings must be kept as they are.
     */
    @GET("stores/stock/{appId}")
    Observable<StoresStock> getStoresStockByZipCode(@Path("appId") int appId, @Query("productSizeId") int productSizeId, @Query("postalCode") String postalCode);

    class StoreApiHelper {

        private static StoreApi api = null;

        public static Observable<List<Store>> fetchStores(){
            api = ApiClient.create(StoreApi.class, api);
            return api.getStores(BaseApplication.getAppConfig().getAppId())
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * A null zip code is dropped from the query by Retrofit, which leaves a bare
         * stores/closest request.
         */
        public static Observable<List<Store>> fetchStoresByZipCode(String zipCode){
            api = ApiClient.create(StoreApi.class, api);
            return api.getStoresByZipCode(BaseApplication.getAppConfig().getAppId(), zipCode)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Store> fetchStoreDetails(int storeId){
            api = ApiClient.create(StoreApi.class, api);
            return api.getStoreDetails(BaseApplication.getAppConfig().getAppId(), storeId)
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
