/*
 * Fetches the onboarding entries for the configured app id through one parameterless helper, which
 * refreshes the cached proxy via ApiClient.create and composes the scheduler transformer.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Onboarding;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface OnboardingApi {

    @GET("onboarding/{appId}")
    Observable<List<Onboarding>> getOnboarding(@Path("appId") int appId);

    class OnboardingApiHelper {

        /**
         * Starts null and is replaced by the ApiClient.create result on every fetch.
         */
        private static OnboardingApi api = null;

        public static Observable<List<Onboarding>> fetchOnboarding() {
            api = ApiClient.create(OnboardingApi.class, api);
            return api.getOnboarding(BaseApplication.getAppConfig().getAppId())
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
