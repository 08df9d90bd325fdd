/*
 * Covers the voucher flow: listing offers, a dashboard, vouchers in a category, one voucher's
 * details, and applying a voucher to the user's bag. The four reads need only the app id from
 * config. Applying a voucher also puts the guid from AppPreferences into the path and sends the
 * PostVoucher as the request body. Each helper method refreshes the shared cached proxy through
 * ApiClient.create and composes the scheduler transformer, so every call returns a new Observable
 * that makes its request on subscription.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Offer;
import com.obvador.app.platform.model.PostVoucher;
import com.obvador.app.platform.model.Voucher;
import com.obvador.app.platform.model.VouchersDashboard;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VouchersApi {

    @GET("apps/{appId}/offers")
    Observable<List<Offer>> getOffers(@Path("appId") int appId);

    @GET("apps/{appId}/vouchers/dashboard")
    Observable<VouchersDashboard> getDashboard(@Path("appId") int appId);

    @GET("apps/{appId}/vouchers/category/{categoryId}")
    Observable<List<Voucher>> getVouchers(@Path("appId") int appId, @Path("categoryId") int categoryId);

    @GET("apps/{appId}/vouchers/detail/{voucherId}")
    Observable<Voucher> getVoucherDetails(@Path("appId") int appId, @Path("voucherId") int voucherId);

    /**
     * Both ids are path segments, so a null guid makes Retrofit throw before any request is sent;
     * the voucher itself travels in the body.
     */
    @POST("checkout/apps/{appId}/users/{poqUserId}/bag/vouchers")
    Observable<Message> applyVoucher(@Path("appId") int appId, @Path("poqUserId") String poqUserId,
                              @Body PostVoucher postVoucher);

    class VouchersApiHelper {

        /**
         * Starts null; every helper method replaces it with the result of ApiClient.create before
         * using it.
         */
        private static VouchersApi api = null;

        public static Observable<List<Offer>> fetchOffers() {
            api = ApiClient.create(VouchersApi.class, api);
            return api.getOffers(BaseApplication.getAppConfig().getAppId())
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<VouchersDashboard> fetchDashboard() {
            api = ApiClient.create(VouchersApi.class, api);
            return api.getDashboard(BaseApplication.getAppConfig().getAppId())
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * The category id fills the path, so category 3 requests apps/{appId}/vouchers/category/3.
         */
        public static Observable<List<Voucher>> fetchVouchers(int categoryId) {
            api = ApiClient.create(VouchersApi.class, api);
            return api.getVouchers(BaseApplication.getAppConfig().getAppId(), categoryId)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Voucher> fetchVoucherDetails(int voucherId) {
            api = ApiClient.create(VouchersApi.class, api);
            return api.getVoucherDetails(BaseApplication.getAppConfig().getAppId(), voucherId)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Message> applyVoucher(PostVoucher postVoucher) {
            api = ApiClient.create(VouchersApi.class, api);
            return api.applyVoucher(BaseApplication.getAppConfig().getAppId(), AppPreferences.getGuid(), postVoucher)
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
