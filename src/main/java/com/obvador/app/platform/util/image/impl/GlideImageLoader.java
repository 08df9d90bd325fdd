/*
 * An ImageLoader backed by Glide. Construction runs init, which raises Glide's memory category for
 * the context. Each load call builds a fresh request for the URL, tunes caching for URLs that look
 * like GIFs, and attaches a listener that reports success or failure to the given
 * ImageLoadCallback before Glide applies its default result to the target view. getLoader and
 * getRequestManager both hand out Glide's request manager for the same context.
 */
package com.obvador.app.platform.util.image.impl;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestManager;
import com.obvador.app.platform.util.image.ImageLoader;
import com.obvador.app.platform.util.image.ImageLoadCallback;

/**
 * Glide image loader
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * Tag used for logging
     */
    private static final String TAG = GlideImageLoader.class.getSimpleName();

    /**
     * Constructor
     *
     * @param context Loader context
     */
    public GlideImageLoader(Context context) {
        super(context);
    }

    @Override
    public Object getLoader() {
        // A new lookup is done on each call, through getRequestManager.
        return getRequestManager();
    }

    @Override
    protected void init() {
        // The base constructor calls this before the subclass constructor body runs, so it must
        // not depend on fields of this class.
        Glide.get(getContext()).setMemoryCategory(MemoryCategory.HIGH);
    }

    @Override
    public void load(String url, ImageView to, final ImageLoadCallback callback) {
        final DrawableTypeRequest<String> builder = Glide.with(getContext()).load(url);

        // The check is a substring test, so "a.gif?size=2" matches too.
        if (isGif(url)) {
            // GIF images get a different request setup
            builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
        builder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception exception,
                             String model, Target<GlideDrawable> target, boolean isFirst) {
                Log.e(TAG, "Error loading image", exception);
                // The callback is used without a null check, so callers must pass one.
                callback.onError();

                // Returning false lets Glide still perform its default failure handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(
                    GlideDrawable resource, String model,
                    Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirst) {
                callback.onSuccess();

                // Returning false lets Glide still set the drawable into the target view.
                return false;
            }
        }).into(to);
    }

    /**
     * Determines if a URL points to a GIF
     *
     * @param url Image URL
     * @return True if the image is a GIF
     */
    private boolean isGif(String url) {
        // For example, "IMG.GIF" is lowercased to "img.gif" and matches.
        return url.toLowerCase().contains(".gif");
    }

    /**
     * Gets the loader manager
     *
     * @return A {@link RequestManager} instance
     */
    public RequestManager getRequestManager() {
        return Glide.with(getContext());
    }
}
