/*
 * Declares two GET endpoints for the categories under a category id, one with extra query
 * parameters and one without. CategoryCalls fills the app id from the config, caches one proxy
 * from ApiClient in a static field, and applies SchedulerTransformers. No user id is sent.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Category;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface CategoryApi {

    @GET("categories/{appId}/{categoryId}")
    Observable<List<Category>> getCategory(@Path("appId") int appId,
                                           @Path("categoryId") int categoryId);

    /**
     * Same path as the overload above. The map's entries become query parameters, later sorted by
     * name by HeaderInterceptor.
     */
    @GET("categories/{appId}/{categoryId}")
    Observable<List<Category>> getCategory(@Path("appId") int appId,
                                           @Path("categoryId") int categoryId,
                                           @QueryMap Map<String, String> query);


    class CategoryCalls {

        /**
         * Shared by both helper methods and set on the first call to either one.
         */
        private static CategoryApi api = null;

        /**
         * Uses the overload without a query map.
         */
        public static Observable<List<Category>> getCategories(final int categoryId) {
            api = ApiClient.create(CategoryApi.class, api);
            return api.getCategory(BaseApplication.getAppConfig().getAppId(), categoryId)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * The query map is passed straight through. A null map is not switched to the overload
         * without it, unlike in the bag and banner helpers.
         */
        public static Observable<List<Category>> getFilteredCategories(final int categoryId,
                                                             final Map<String, String> query) {
            api = ApiClient.create(CategoryApi.class, api);
            return api.getCategory(BaseApplication.getAppConfig().getAppId(), categoryId, query)
                    .compose(SchedulerTransformers.applySchedulers());
        }

    }
}
