/*
 * Fetches search predictions for a keyword through a single GET endpoint; the helper supplies the
 * app id from config and composes the scheduler transformer.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.search.SearchPredictionResult;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * The keyword is a query parameter, so Retrofit URL-encodes it and drops it when null rather
     * than failing.
     */
    @GET("search/apps/{appId}/predictions")
    Observable<SearchPredictionResult> getPredictions(@Path("appId") int appId, @Query("keyword") String keyword);

    class SearchApiHelper {

        private static SearchApi api = null;

        public static Observable<SearchPredictionResult> fetchPredictions(String keyword) {
            api = ApiClient.create(SearchApi.class, api);
            return api.getPredictions(BaseApplication.getAppConfig().getAppId(), keyword)
                    .compose(SchedulerTransformers.applySchedulers());
        }

    }
}
