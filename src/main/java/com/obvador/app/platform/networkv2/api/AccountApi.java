/*
 * Declares Retrofit endpoints for the user account: details, register, update, login and logout.
 * Each is a POST to a path built from the app id and user id. The nested AccountCalls helper fills
 * both ids from the app config and the GUID in AppPreferences. Each of its methods gets a Retrofit
 * proxy from ApiClient, caches it in a static field, and applies SchedulerTransformers to the
 * returned Observable.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.PostLoginBody;
import com.obvador.app.platform.model.PostRegisterBody;
import com.obvador.app.platform.model.PostUpdateBody;
import com.obvador.app.platform.model.Profile;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface AccountApi {

    /**
     * A POST without a body, although it only reads the profile.
     */
    @POST("Account/Details/{appId}/{poqUserId}")
    Observable<Profile> getDetails(@Path("appId") int appId,
                                   @Path("poqUserId") String poqUserId);

    @POST("Account/register/{appId}/{poqUserId}")
    Observable<Profile> postRegister(@Path("appId") int appId,
                                     @Path("poqUserId") String poqUserId,
                                     @Body PostRegisterBody postRegisterBody);

    @POST("Account/Update/{appId}/{poqUserId}")
    Observable<Profile> postUpdate(@Path("appId") int appId,
                                   @Path("poqUserId") String poqUserId,
                                   @Body PostUpdateBody postUpdateBody);

    @POST("Account/Login/{appId}/{poqUserId}")
    Observable<Profile> postLogin(@Path("appId") int appId,
                                  @Path("poqUserId") String poqUserId,
                                  @Body PostLoginBody postLoginBody);

    /**
     * Returns a Message rather than a Profile.
     */
    @POST("Account/Logout/{appId}/{poqUserId}")
    Observable<Message> postLogout(@Path("appId") int appId,
                                   @Path("poqUserId") String poqUserId);


    class AccountCalls {

        /**
         * Null until the first call. After that, ApiClient.create returns this instance instead of
         * asking Retrofit for a new proxy.
         */
        private static AccountApi api = null;

        public static Observable<Profile> register(final PostRegisterBody postRegisterBody) {
            // After the first call, create returns the cached api unchanged, but its
            // ensureRetrofit check still runs each time.
            api = ApiClient.create(AccountApi.class, api);
            // The GUID is read when register is called, not when the Observable is subscribed, so
            // a later change of stored user does not affect an Observable already built.
            return api.postRegister(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), postRegisterBody)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Profile> update(final PostUpdateBody postUpdateBody) {
            api = ApiClient.create(AccountApi.class, api);
            return api.postUpdate(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), postUpdateBody)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Profile> login(final PostLoginBody postLoginBody) {
            api = ApiClient.create(AccountApi.class, api);
            return api.postLogin(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), postLoginBody)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * Takes no arguments because both path segments come from the app config and the stored
         * GUID.
         */
        public static Observable<Profile> getDetails() {
            api = ApiClient.create(AccountApi.class, api);
            return api.getDetails(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid())
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
