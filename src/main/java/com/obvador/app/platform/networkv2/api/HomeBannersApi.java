/*
 * Declares two GET endpoints for the home banners of an app, with and without query parameters.
 * HomeBannersCalls picks one, caches one proxy from ApiClient in a static field, and applies
 * SchedulerTransformers.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.HomeBanner;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface HomeBannersApi {

    @GET("banners/{appId}")
    Observable<List<HomeBanner>> getHomeBanners(@Path("appId") int appId);


    /**
     * Same path as above. The map's entries become query parameters, which HeaderInterceptor sorts
     * by name and drops if empty.
     */
    @GET("banners/{appId}")
    Observable<List<HomeBanner>> getHomeBanners(@Path("appId") int appId,
                                                @QueryMap Map<String, String> queryMap);


    class HomeBannersCalls {

        /**
         * Null until getHomeBanners first runs; after that ApiClient.create returns it unchanged.
         */
        private static HomeBannersApi api = null;

        public static Observable<List<HomeBanner>> getHomeBanners(final Map<String, String> queryMap) {
            api = ApiClient.create(HomeBannersApi.class, api);
            // A null map selects the overload without @QueryMap. An empty map uses the other
            // overload and adds no query parameters.
            return queryMap == null ?
                    api.getHomeBanners(BaseApplication.getAppConfig().getAppId())
                            .compose(SchedulerTransformers.applySchedulers()) :
                    api.getHomeBanners(BaseApplication.getAppConfig().getAppId(), queryMap)
                            .compose(SchedulerTransformers.applySchedulers());
        }
    }


}
