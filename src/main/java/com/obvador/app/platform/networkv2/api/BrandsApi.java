/*
 * Declares one GET endpoint that lists brand categories for an app id.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.model.Category;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface BrandsApi {


    @GET("categories/{appId}/brands")
    Observable<List<Category>> getBrands(@Path("appId") int appId);
}
