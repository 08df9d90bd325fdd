/*
 * Fetches the app's settings as a list of ConfigItem from one settings endpoint, optionally with
 * extra query parameters. The helper picks between two overloads of the same path depending on
 * whether a query map was supplied.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.ConfigItem;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface MightyBotApi {

    @GET("settings/config/{appId}/0")
    Observable<List<ConfigItem>> getSettings(@Path("appId") int appId);

    @GET("settings/config/{appId}/0")
    Observable<List<ConfigItem>> getSettings(@Path("appId") int appId, @QueryMap Map<String, String> attributeQueryData);

    class MightyBotApiHelper {

        private static MightyBotApi api = null;

        public static Observable<List<ConfigItem>> fetchSettings(Map<String, String> attributeQueryData) {

            api = ApiClient.create(MightyBotApi.class, api);

            // Null selects the plain overload; an empty map takes the other branch and adds no
            // parameters, which gives the same request.
            if (attributeQueryData == null) {
                return api.getSettings(BaseApplication.getAppConfig().getAppId())
                        .compose(SchedulerTransformers.applySchedulers());
            } else {
                return api.getSettings(BaseApplication.getAppConfig().getAppId(), attributeQueryData)
                        .compose(SchedulerTransformers.applySchedulers());
            }
        }

    }

}
