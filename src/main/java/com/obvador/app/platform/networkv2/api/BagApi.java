/*
 * Declares Retrofit endpoints for the shopping bag: listing, adding, updating and deleting items,
 * plus reading gift steps and posting gifts for one product in a cart. All are keyed by app id and
 * user id. BagCalls covers listing, adding, updating and clearing. It fills the ids from the app
 * config and stored GUID, caches one proxy from ApiClient, and applies SchedulerTransformers.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.PickGiftStep;
import com.obvador.app.platform.model.PostBag;
import com.obvador.app.platform.model.PostGifts;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface BagApi {

    @GET("bagitems/{appId}/{poqUserId}")
    Observable<List<BagItem>> getBagItems(@Path("appId") int appId,
                                          @Path("poqUserId") String poqUdid);

    /**
     * Same path as the overload above, plus whatever query parameters the map holds.
     * HeaderInterceptor later sorts them by name and drops those with empty values.
     */
    @GET("bagitems/{appId}/{poqUserId}")
    Observable<List<BagItem>> getBagItems(@Path("appId") int appId,
                                          @Path("poqUserId") String poqUdid,
                                          @QueryMap Map<String, String> queryMap);

    /**
     * Adding items and the update below both send a PostBag body, to different paths.
     */
    @POST("bagitems/{appId}/{poqUserId}")
    Observable<Message> postBagItems(@Path("appId") int appId,
                                     @Path("poqUserId") String poqUdid,
                                     @Body PostBag postBag);

    @POST("bagitems/update/{appId}/{poqUserId}")
    Observable<Message> updateBagItem(@Path("appId") int appId,
                                      @Path("poqUserId") String poqUdid,
                                      @Body PostBag postBag);

    /**
     * Shares its path with getPickGiftSteps below: POST sends the chosen gifts and GET reads the
     * steps for choosing them.
     */
    @POST("gifts/apps/{appId}/users/{poqUserId}/bag/{cartId}/products/{sku}/gifts")
    Observable<PostGifts> postGifts(@Path("appId") int appId,
                                    @Path("poqUserId") String poqUdid,
                                    @Path("cartId") String cartId,
                                    @Path("sku") String sku,
                                    @Body PostGifts postGifts);

    /**
     * Removes a single item by its product size id, which is an int here rather than a string.
     */
    @DELETE("bagItems/{appId}/{poqUserId}/{productSizeId}")
    Observable<Message> deleteBagItem(@Path("appId") int appId,
                                      @Path("poqUserId") String poqUdid,
                                      @Path("productSizeId") int productSizeId);

    /**
     * Same path as deleteBagItem without the last segment, so it clears the whole bag.
     */
    @DELETE("bagItems/{appId}/{poqUserId}")
    Observable<Message> deleteAllBagItems(@Path("appId") int appId,
                                          @Path("poqUserId") String poqUdid);


    @GET("gifts/apps/{appId}/users/{poqUserId}/bag/{cartId}/products/{sku}/gifts")
    Observable<List<PickGiftStep>> getPickGiftSteps(@Path("appId") int appId,
                                                    @Path("poqUserId") String poqUdid,
                                                    @Path("cartId") String cartId,
                                                    @Path("sku") String sku);


    class BagCalls {

        /**
         * Null until the first BagCalls method runs; then ApiClient.create hands back this cached
         * proxy.
         */
        private static BagApi api = null;

        public static Observable<List<BagItem>> getBagItems(Map<String, String> queryMap) {
            api = ApiClient.create(BagApi.class, api);
            // A null map picks the overload without @QueryMap. An empty map goes to the other
            // overload and adds no query parameters.
            return queryMap == null ?
                    api.getBagItems(BaseApplication.getAppConfig().getAppId(),
                            AppPreferences.getGuid())
                            .compose(SchedulerTransformers.applySchedulers()) :
                    api.getBagItems(BaseApplication.getAppConfig().getAppId(),
                            AppPreferences.getGuid(), queryMap)
                            .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * The PostBag is serialised by Gson as the JSON body.
         */
        public static Observable<Message> postBagItems(final PostBag postBag) {
            api = ApiClient.create(BagApi.class, api);
            return api.postBagItems(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), postBag)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        public static Observable<Message> updateBagItem(final PostBag postBag) {
            api = ApiClient.create(BagApi.class, api);
            return api.updateBagItem(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid(), postBag)
                    .compose(SchedulerTransformers.applySchedulers());
        }

        /**
         * Deletes every item for the stored user in a single call.
         */
        public static Observable<Message> deleteAllBagItems() {
            api = ApiClient.create(BagApi.class, api);
            return api.deleteAllBagItems(BaseApplication.getAppConfig().getAppId(),
                    AppPreferences.getGuid())
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
