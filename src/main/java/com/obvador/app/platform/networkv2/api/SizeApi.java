/*
 * Declares two endpoints for a user's saved sizes, one read and one write, as bare method
 * declarations, so callers pass the app id and user id directly.
 */
package com.obvador.app.platform.networkv2.api;

import rx.Observable;

import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.MySize;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SizeApi {

    @GET("mysizes/{appId}/{poqUserId}")
    Observable<List<MySize>> getMySizes(@Path("appId") int appId, @Path("poqUserId") String poqUserId);

    /**
     * The chosen sizes travel as one MySizeIDs query string rather than in a request body.
     */
    @POST("mysizes/{appId}/{poqUserId}/setMySizes")
    Observable<Message> postMySizes(@Path("appId") int appId, @Path("poqUserId") String poqUserId, @Query("MySizeIDs") String MySizeIDs);

}
