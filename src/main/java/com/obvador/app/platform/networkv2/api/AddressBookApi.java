/*
 * Declares Retrofit endpoints to list, save and delete the user's addresses, each keyed by app id
 * and user id. AddressBookCalls fills those ids from the app config and the stored GUID, caches
 * one Retrofit proxy from ApiClient in a static field, and applies SchedulerTransformers to each
 * returned Observable.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Address;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface AddressBookApi {

    @GET("Account/Addresses/{appId}/{poqUserId}")
    Observable<List<Address>> getAddresses(@Path("appId") int appId,
                                           @Path("poqUserId") String poqUdid);

    @POST("Account/SaveAddress/{appId}/{poqUserId}")
    Observable<Message> postAddress(@Path("appId") int appId,
                                    @Path("poqUserId") String poqUdid,
                                    @Body Address address);

    /**
     * The delete is a GET, with the address id as the last path segment rather than in a body.
     */
    @GET("Account/DeleteAddress/{appId}/{poqUserId}/{addressId}")
    Observable<Message> deleteAddress(@Path("appId") int appId,
                                      @Path("poqUserId") String poqUdid,
                                      @Path("addressId") String addressId);

    class AddressBookCalls {
        /**
         * Shared by the three methods below and set on the first call to any of them.
         */
        private static AddressBookApi api = null;

        public static Observable<List<Address>> getAddresses() {
            api = ApiClient.create(AddressBookApi.class, api);
            return api.getAddresses(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid())
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * The Address is serialised by Gson as the JSON request body.
         */
        public static Observable<Message> postAddress(final Address address) {
            api = ApiClient.create(AddressBookApi.class, api);
            return api.postAddress(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), address)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * addressId is placed into the path as given.
         */
        public static Observable<Message> deleteAddress(final String addressId) {
            api = ApiClient.create(AddressBookApi.class, api);
            return api.deleteAddress(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), addressId)
                    .compose(SchedulerTransformers.applySchedulers());
        }

    }
}
