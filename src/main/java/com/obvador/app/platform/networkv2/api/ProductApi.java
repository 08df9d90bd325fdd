/*
 * Groups the product endpoints: detail by id, listings filtered by keyword, by category or by
 * attribute map, related products, and scan lookup by code. Five of the seven interface methods
 * share the template products/{apiFilter}/{appId}, so one URL serves several kinds of query that
 * differ only in their parameters and the shape they parse. The filter segment comes from the app
 * config via getApiFilter. Helper methods refresh a shared cached proxy through ApiClient.create,
 * read the app id and filter from the config and compose the scheduler transformer. Each returned
 * Observable issues its request when subscribed.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.FilteredResult;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ProductApi {

    @GET("products/detail/{appId}/{productId}")
    Observable<Product> getProductDetails(@Path("appId") int appId, @Path("productId") int productId, @Query("externalId") String externalId);

    /**
     * The keyword is a query parameter, so a null keyword is simply omitted by Retrofit.
     */
    @GET("products/{apiFilter}/{appId}")
    Observable<FilteredResult> getFilteredProducts(@Path("apiFilter") String apiFilter, @Path("appId") int appId,
                                            @Query("keyword") String keyword);

    @GET("products/{apiFilter}/{appId}")
    Observable<FilteredResult> getFilteredProducts(@Path("apiFilter") String apiFilter, @Path("appId") int appId,
                                            @Query("keyword") String keyword, @QueryMap Map<String, String> attributeQueryData);

    @GET("products/{apiFilter}/{appId}")
    Observable<FilteredResult> getProductsInCategory(@Path("apiFilter") String apiFilter, @Path("appId") int appId,
                                              @Query("categoryId") int categoryId, @Query("externalId") int externalId,
                                              @QueryMap Map<String, String> attributeQueryData);

    @GET("products/{apiFilter}/{appId}")
    Observable<FilteredResult> getRelatedProducts(@Path("apiFilter") String apiFilter, @Path("appId") int appId,
                                           @QueryMap Map<String, String> attributeQueryData);

    /**
     * Same URL template as getRelatedProducts, but the response is parsed as a bare list of
     * products instead of a FilteredResult. The server's response shape therefore decides which of
     * the two a caller must use.
     */
    @GET("products/{apiFilter}/{appId}")
    Observable<List<Product>> getRelatedProductsByExternalIds(@Path("apiFilter") String apiFilter, @Path("appId") int appId,
                                                       @QueryMap Map<String, String> attributeQueryData);

    @GET("products/scan/{appId}/{productCode}")
    Observable<List<Product>> getProductScan(@Path("appId") int appId, @Path("productCode") String productCode);

    class ProductApiHelper {

        /**
         * Every helper method shares this field and reassigns it from ApiClient.create on each
         * call.
         */
        private static ProductApi api = null;

        public static Observable<Product> fetchProductDetails(int productId, String externalId) {
            api = ApiClient.create(ProductApi.class, api);
            return api.getProductDetails(BaseApplication.getAppConfig().getAppId(), productId, externalId)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<FilteredResult> fetchFilteredProducts(String keyword, Map<String, String> attributeQueryData) {
            api = ApiClient.create(ProductApi.class, api);
            // Null chooses the overload without a @QueryMap, since passing null to that parameter
            // would make Retrofit throw.
            if (attributeQueryData == null) {
                return api.getFilteredProducts(BaseApplication.getAppConfig().getApiFilter(), BaseApplication.getAppConfig().getAppId(),
                        keyword).compose(SchedulerTransformers.applySchedulers());
            } else {
                return api.getFilteredProducts(BaseApplication.getAppConfig().getApiFilter(), BaseApplication.getAppConfig().getAppId(),
                        keyword, attributeQueryData).compose(SchedulerTransformers.applySchedulers());
            }

        }

        public static Observable<FilteredResult> fetchProductsInCategory(int categoryId, Map<String, String> attributeQueryData) {
            api = ApiClient.create(ProductApi.class, api);
            return api.getProductsInCategory(BaseApplication.getAppConfig().getApiFilter(), BaseApplication.getAppConfig().getAppId(),
                    categoryId, categoryId, attributeQueryData).compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<FilteredResult> fetchRelatedProducts(Map<String, String> attributeQueryData) {
            api = ApiClient.create(ProductApi.class, api);
            // The map is passed straight through with no null branch, so callers must supply a
            // map, possibly empty.
            return api.getRelatedProducts(BaseApplication.getAppConfig().getApiFilter(), BaseApplication.getAppConfig().getAppId(),
                    attributeQueryData)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<List<Product>> fetchRelatedProductsByExternalIds(Map<String, String> attributeQueryData) {
            api = ApiClient.create(ProductApi.class, api);
            return api.getRelatedProductsByExternalIds(BaseApplication.getAppConfig().getApiFilter(),
                    BaseApplication.getAppConfig().getAppId(), attributeQueryData)
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
