/*
 * Declares one GET endpoint for the content blocks of a page, plus a helper that fills the app id
 * from the config, caches one proxy from ApiClient in a static field, and applies
 * SchedulerTransformers.
 */
package com.obvador.app.platform.networkv2.api;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.networkv2.ApiClient;
import com.obvador.app.platform.util.SchedulerTransformers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface ContentBlocksApi {

    @GET("ContentBlocks/{appId}/{pageId}")
    Observable<List<ContentBlock>> getContentBlocks(@Path("appId") int appId,
                                                    @Path("pageId") int pageId);

    class ContentBlocksCalls {
        private static ContentBlocksApi api = null;

        /**
         * Only the page id varies between calls; the app id is read from the config on each call.
         */
        public static Observable<List<ContentBlock>> getContentBlocks(final int pageId) {
            api = ApiClient.create(ContentBlocksApi.class, api);
            return api.getContentBlocks(BaseApplication.getAppConfig().getAppId(), pageId)
                    .compose(SchedulerTransformers.applySchedulers());
        }
    }
}
