/*
 * Looks up products matching scanned content by putting the content into the URL path for the
 * configured app id, and returns the matches as a list.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ScanApi {

    /**
     * scanContent is a path segment, which Retrofit URL-encodes; a null value makes Retrofit throw
     * rather than send the request.
     */
    @GET("products/scan/{appId}/{scanContent}")
    Observable<List<Product>> getScanProduct(@Path("appId") int appId, @Path("scanContent") String scanContent);

    class ScanApiHelper {

        private static ScanApi api = null;

        public static Observable<List<Product>> fetchScanProduct(String scanContent) {
            api = ApiClient.create(ScanApi.class, api);
            return api.getScanProduct(BaseApplication.getAppConfig().getAppId(), scanContent)
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
