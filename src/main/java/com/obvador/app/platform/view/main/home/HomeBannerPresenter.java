/*
 * Fetches home banners with the given query parameters and shows them as a two-column grid.
 * HomeBannerBlockBuilder converts each result into blocks, which go into a newly created
 * ContentBlockRecyclerHolder whose RecyclerView is attached to the view. The subscription is
 * registered on the hosting BaseActivity, so context must be one, and the view is released when
 * the request completes or fails.
 */
package com.obvador.app.platform.view.main.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import rx.Subscription;

import com.obvador.app.platform.model.ContentBlock;
import com.obvador.app.platform.model.HomeBanner;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.HomeBannersApi;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.contentBlocks.RecyclerBinder;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockRecyclerHolder;

import java.util.List;
import java.util.Map;

public class HomeBannerPresenter {

    private Context context;
    private RecyclerBinder view;

    public HomeBannerPresenter(Context context, RecyclerBinder view) {
        this.context = context;
        this.view = view;
    }

    public void loadBanners(Map<String, String> params) {

        Subscription subscription = HomeBannersApi.HomeBannersCalls.getHomeBanners(params)
                .doOnTerminate(OnBannersTerminate.create(this))
                .subscribe(new ErrorSubscriber<List<HomeBanner>>(context) {
                    @Override
                    public void onNext(List<HomeBanner> data) {
                        super.onNext(data);
                        showBanners(data);
                    }
                });

        ((BaseActivity) context).subscriptions.add(subscription);
    }

    void onBannersTerminate() {
        view.release();
    }

    private void showBanners(List<HomeBanner> banners) {
        List<ContentBlock> bannerBlocks = buildBlocks(banners);
        showBannerBlocks(bannerBlocks);
    }

    private List<ContentBlock> buildBlocks(List<HomeBanner> banners) {
        // The total span of 2 matches setSpanCount below, so a featured banner with span 2 fills
        // exactly one row.
        HomeBannerBlockBuilder blockBuilder = new HomeBannerBlockBuilder(context, banners, 2);
        return blockBuilder.buildBlocks();
    }

    private void showBannerBlocks(List<ContentBlock> bannerBlocks) {
        // No holder is kept between calls, so each result builds and attaches a new RecyclerView.
        ContentBlockRecyclerHolder recyclerHolder = new ContentBlockRecyclerHolder(context);
        recyclerHolder.setSpanCount(2);
        RecyclerView recyclerView = recyclerHolder.createRecyclerView(bannerBlocks, null);
        view.attach(recyclerView);
    }
}
