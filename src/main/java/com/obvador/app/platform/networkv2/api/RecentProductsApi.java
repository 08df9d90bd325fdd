/*
 * Reads and updates a user's recently viewed products with one POST, which both sends the body and
 * returns the product list. A DELETE clears the list. The overload without an exclusion delegates
 * with 0, and every request carries the app id from config and the guid from AppPreferences.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.model.RecentProductsPostBody;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RecentProductsApi {

    /**
     * A POST that returns data. excludeProductId is a primitive int, so it is always sent as a
     * query parameter, including the value 0.
     */
    @POST("recommendations/apps/{appId}/products/_recently_viewed")
    Observable<List<Product>> getAndUpdateRecentProducts(@Path("appId") int appId, @Query("excludeProductId") int excludeProductId,
                                                  @Query("poqUserId") String poqUserId, @Body RecentProductsPostBody body);

    @DELETE("recommendations/apps/{appId}/products/_recently_viewed")
    Observable<Response<Void>> deleteRecentProducts(@Path("appId") int appId, @Query("poqUserId") String poqUserId);

    class RecentProductsApiHelper {

        private static RecentProductsApi api = null;

        public static Observable<List<Product>> updateRecentProducts(RecentProductsPostBody body) {
            // Passes 0 as the exclusion, so the request carries excludeProductId=0 rather than
            // leaving the parameter out.
            return updateRecentProductsWithExclusion(0, body);
        }

        public static Observable<List<Product>> updateRecentProductsWithExclusion(int excludeProductId, RecentProductsPostBody body) {
            api = ApiClient.create(RecentProductsApi.class, api);
            return api.getAndUpdateRecentProducts(BaseApplication.getAppConfig().getAppId(), excludeProductId,
                    AppPreferences.getGuid(), body)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Response<Void>> deleteRecentProducts() {
            api = ApiClient.create(RecentProductsApi.class, api);
            return api.deleteRecentProducts(BaseApplication.getAppConfig().getAppId(), AppPreferences.getGuid())
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
