/*
 * Retrieves page data by id for the configured app, with an optional map of extra query
 * parameters. Whether the map is null decides which of two overloads of the same path is called.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Page;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface PageApi {

    @GET("pages/{appId}")
    Observable<List<Page>> getPages(@Path("appId") int appId, @QueryMap Map<String, String> attributeQueryData);

    @GET("pages/{appId}/{pageId}")
    Observable<List<Page>> getPage(@Path("appId") int appId, @Path("pageId") int pageId);

    @GET("pages/{appId}/{pageId}")
    Observable<List<Page>> getPage(@Path("appId") int appId, @Path("pageId") int pageId, @QueryMap Map<String, String> attributeQueryData);

    class PageApiHelper {

        private static PageApi api = null;

        public static Observable<List<Page>> fetchPage(int pageId, Map<String, String> attributeQueryData) {

            api = ApiClient.create(PageApi.class, api);

            // For example, fetchPage(7, null) requests pages/{appId}/7 with no query string, while
            // a map holding k=v appends ?k=v to the same path.
            if (attributeQueryData == null) {
                return api.getPage(BaseApplication.getAppConfig().getAppId(), pageId)
                        .compose(SchedulerTransformers.applySchedulers());
            } else {
                return api.getPage(BaseApplication.getAppConfig().getAppId(), pageId, attributeQueryData)
                        .compose(SchedulerTransformers.applySchedulers());
            }
        }
    }
}
