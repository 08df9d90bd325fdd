package com.obvador.app.platform.util.image.impl;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.b.a.e_2;
import com.b.a.g_2;
import com.b.a.h.b.j;
import com.b.a.h.d_2;
import com.b.a.i_2;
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
        return getRequestManager();
    }

    @Override
    protected void init() {
        // Runs once per loader from the constructor, before any load.
        e_2.a(getContext()).a(g_2.HIGH);
    }

    @Override
    public void load(String url, ImageView to, final ImageLoadCallback callback) {
        final com.b.a.a_2 builder = e_2.b(getContext()).a(url);

        // The GIF test is a plain substring check, so any URL containing ".gif" counts.
        if (isGif(url)) {
            // GIF images get a different request setup
            builder.a(true).a(com.b.a.d.b.b_2.SOURCE);
        }
        builder.a(new d_2<String, com.b.a.d.d.b.b_2>() {
            @Override
            public boolean a(Exception exception,
                             String model, j<com.b.a.d.d.b.b_2> target, boolean isFirst) {
                Log.e(TAG, "Error loading image", exception);
                callback.onError();

                // Returning false lets the library go on with its own error handling after the
                // callback.
                return false;
            }

            @Override
            public boolean a(
                    com.b.a.d.d.b.b_2 resource, String model,
                    j<com.b.a.d.d.b.b_2> target, boolean fromMemoryCache, boolean isFirst) {
                callback.onSuccess();

                // Returning false lets the library still set the image on the view.
                return false;
            }
        }).a(to);
    }

    /**
     * Determines if a URL points to a GIF
     *
     * @param url Image URL
     * @return True if the image is a GIF
     */
    private boolean isGif(String url) {
        return url.toLowerCase().contains(".gif");
    }

    /**
     * Gets the loader manager
     *
     * @return A {@link com.b.a.i_2} instance
     */
    public i_2 getRequestManager() {
        return e_2.b(getContext());
    }
}
