/*
 * Wraps three order endpoints: posting a new order, posting an update to an existing one, and
 * listing a user's order history. Each helper refreshes the shared cached proxy via
 * ApiClient.create, inserts the app id from the app config and composes the scheduler transformer.
 * The history call also puts the guid from AppPreferences into the URL path.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.Order;
import com.obvador.app.platform.model.OrderResponse;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrderApi {

    @GET("orders/{appId}/{poqUserId}")
    Observable<List<Order>> getOrderHistoryList(@Path("appId") int appId, @Path("poqUserId") String poqUserId);

    /**
     * orderId is a String path segment, so callers with numeric ids must convert them first.
     */
    @POST("order/update/{appId}/{orderId}")
    Observable<Message> postOrderUpdate(@Path("appId") int appId, @Path("orderId") String orderId, @Body Order order);

    @POST("order/{appId}")
    Observable<OrderResponse> postOrder(@Path("appId") int appId, @Body Order order);


    class OrderApiHelper {

        private static OrderApi api = null;

        public static Observable<OrderResponse> postOrder(Order order) {
            api = ApiClient.create(OrderApi.class, api);
            return api.postOrder(BaseApplication.getAppConfig().getAppId(), order)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Message> postOrderUpdate(Order order) {
            api = ApiClient.create(OrderApi.class, api);
            // The order's int id is turned into text for the path, so id 1234 becomes the segment
            // 1234, and the same order object is also sent as the request body.
            return api.postOrderUpdate(BaseApplication.getAppConfig().getAppId(), Integer.toString(order.id), order)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<List<Order>> fetchOrderHistory() {
            api = ApiClient.create(OrderApi.class, api);
            // The guid is a path parameter, and Retrofit throws on a null path value instead of
            // omitting it.
            return api.getOrderHistoryList(BaseApplication.getAppConfig().getAppId(), AppPreferences.getGuid())
                    .compose(SchedulerTransformers.applySchedulers());
        }

    }
}
