/*
 * An ImageLoader backed by Picasso. Construction runs init, which builds a Picasso instance that
 * logs every failed load and installs it as the process-wide singleton. Later Picasso.with calls
 * in getPicasso and load return that configured instance, and load forwards Picasso's success or
 * error to the given ImageLoadCallback.
 */
package com.obvador.app.platform.util.image.impl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obvador.app.platform.util.image.ImageLoader;
import com.obvador.app.platform.util.image.ImageLoadCallback;

/**
 * Picasso image loader
 */
public class PicassoImageLoader extends ImageLoader {

    /**
     * Tag used for logging
     */
    private static final String TAG = PicassoImageLoader.class.getSimpleName();

    /**
     * Constructor
     *
     * @param context Loader context
     */
    public PicassoImageLoader(Context context) {
        super(context);
    }

    @Override
    public Object getLoader() {
        return getPicasso();
    }

    /**
     * Retrieve picasso instance
     *
     * @return A {@link Picasso} instance
     */
    public Picasso getPicasso() {
        return Picasso.with(getContext());
    }

    @Override
    protected void init() {

        // The base constructor runs this before the subclass constructor body, so it only uses the
        // context.
        final Picasso.Builder builder = new Picasso.Builder(getContext());
        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                Log.e(TAG, "onImageLoadFailed " + uri.toString(), exception);
            }

        });

        // Picasso accepts a singleton only once and before any Picasso.with call;
        // ImageLoaderRegistry.init creates this loader only while none exists, so init runs once
        // there.
        Picasso.setSingletonInstance(
                builder.build());
    }

    @Override
    public void load(String url, ImageView to, final ImageLoadCallback callback) {
        // The callback is invoked without a null check, so callers must pass one.
        Picasso
                .with(getContext())
                .load(url).into(to, new Callback() {

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }
}
