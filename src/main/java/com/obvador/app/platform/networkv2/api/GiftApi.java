/*
 * Declares two endpoints that share one path for a product's gift options in a user's cart. POST
 * sends a GiftOption and returns a Message, and GET reads back the stored GiftOption.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.model.GiftOption;
import com.obvador.app.platform.model.Message;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface GiftApi {

    /**
     * The product is identified by externalId here, where BagApi's gift endpoints use a sku
     * segment in the same position.
     */
    @POST("gifts/apps/{appId}/users/{poqUserId}/bag/{cartId}/products/{externalId}/giftoptions")
    Observable<Message> addGiftOptions(@Path("appId") int appId,
                                       @Path("poqUserId") String poqUdid,
                                       @Path("cartId") String cartId,
                                       @Path("externalId") String externalId,
                                       @Body GiftOption giftOption);

    @GET("gifts/apps/{appId}/users/{poqUserId}/bag/{cartId}/products/{externalId}/giftoptions")
    Observable<GiftOption> getGiftOptions(@Path("appId") int appId,
                                          @Path("poqUserId") String poqUdid,
                                          @Path("cartId") String cartId,
                                          @Path("externalId") String externalId);
}
