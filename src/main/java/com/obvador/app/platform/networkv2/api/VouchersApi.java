package com.obvador.app.platform.networkv2.api;

import c.d_2;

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

/**
 * Retrofit endpoints for offers, vouchers and applying a voucher to the bag.
 */
public interface VouchersApi {

    @GET("apps/{appId}/offers")
    d_2<List<Offer>> getOffers(@Path("appId") int appId);

    @GET("apps/{appId}/vouchers/dashboard")
    d_2<VouchersDashboard> getDashboard(@Path("appId") int appId);

    @GET("apps/{appId}/vouchers/category/{categoryId}")
    d_2<List<Voucher>> getVouchers(@Path("appId") int appId, @Path("categoryId") int categoryId);

    @GET("apps/{appId}/vouchers/detail/{voucherId}")
    d_2<Voucher> getVoucherDetails(@Path("appId") int appId, @Path("voucherId") int voucherId);

    /**
     * Applies to the bag of the user named in the path.
     */
    @POST("checkout/apps/{appId}/users/{poqUserId}/bag/vouchers")
    d_2<Message> applyVoucher(@Path("appId") int appId, @Path("poqUserId") String poqUserId,
                              @Body PostVoucher postVoucher);

    /**
     * Each helper refreshes the cached instance through ApiClient.create before calling.
     */
    class VouchersApiHelper {

        private static VouchersApi api = null;

        public static d_2<List<Offer>> fetchOffers() {
            api = ApiClient.create(VouchersApi.class, api);
            return api.getOffers(BaseApplication.getAppConfig().getAppId())
                    .a(SchedulerTransformers.applySchedulers());
        }

        public static d_2<VouchersDashboard> fetchDashboard() {
            api = ApiClient.create(VouchersApi.class, api);
            return api.getDashboard(BaseApplication.getAppConfig().getAppId())
                    .a(SchedulerTransformers.applySchedulers());
        }

        /**
         * Vouchers of one category under the configured app.
         */
        public static d_2<List<Voucher>> fetchVouchers(int categoryId) {
            api = ApiClient.create(VouchersApi.class, api);
            return api.getVouchers(BaseApplication.getAppConfig().getAppId(), categoryId)
                    .a(SchedulerTransformers.applySchedulers());
        }

        public static d_2<Voucher> fetchVoucherDetails(int voucherId) {
            api = ApiClient.create(VouchersApi.class, api);
            return api.getVoucherDetails(BaseApplication.getAppConfig().getAppId(), voucherId)
                    .a(SchedulerTransformers.applySchedulers());
        }

        /**
         * Uses the stored guid, so the voucher goes to this device's user's bag.
         */
        public static d_2<Message> applyVoucher2(PostVoucher postVoucher) {
            api = ApiClient.create(VouchersApi.class, api);
            return api.applyVoucher(BaseApplication.getAppConfig().getAppId(), AppPreferences.getGuid(), postVoucher)
                    .a(SchedulerTransformers.applySchedulers());
        }
    }
}
