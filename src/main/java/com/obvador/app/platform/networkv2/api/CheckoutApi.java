/*
 * Declares the two calls that begin and complete a cart transfer for an app. The user id goes in a
 * query parameter rather than the path. CheckoutCalls fills the app id and stored GUID, caches one
 * proxy from ApiClient in a static field, and applies SchedulerTransformers.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.BeginCartTransfer;
import com.obvador.app.platform.model.CartTransferPostBody;
import com.obvador.app.platform.model.EndCartTransfer;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface CheckoutApi {

    /**
     * Returns a BeginCartTransfer response; completeCartTransfer below sends an EndCartTransfer
     * body.
     */
    @POST("CartTransfer/apps/{appId}/Begin")
    Observable<BeginCartTransfer> beginCartTransfer(@Path("appId") int appId,
                                                    @Query("poqUserId") String poqUdid,
                                                    @Body CartTransferPostBody postBody);

    @POST("CartTransfer/apps/{appId}/Complete")
    Observable<Message> completeCartTransfer(@Path("appId") int appId,
                                             @Query("poqUserId") String poqUdid,
                                             @Body EndCartTransfer body);


    class CheckoutCalls {
        /**
         * Null until the first helper call; ApiClient.create then returns it unchanged.
         */
        private static CheckoutApi api = null;

        /**
         * Sends a newly built CartTransferPostBody with no fields set by this code.
         */
        public static Observable<BeginCartTransfer> beginCartTransfer() {
            api = ApiClient.create(CheckoutApi.class, api);
            return api.beginCartTransfer(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), new CartTransferPostBody())
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * The caller supplies the EndCartTransfer body, and the ids come from the config and
         * preferences.
         */
        public static Observable<Message> completeCartTransfer(final EndCartTransfer endCartTransfer) {
            api = ApiClient.create(CheckoutApi.class, api);
            return api.completeCartTransfer(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), endCartTransfer)
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
