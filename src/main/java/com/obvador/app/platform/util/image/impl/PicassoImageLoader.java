package com.obvador.app.platform.util.image.impl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.e.a.e;
import com.e.a.t;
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
     * @return A {@link t} instance
     */
    public t getPicasso() {
        // Returns the shared instance set in init(), so the failure log listener is kept.
        return t.a(getContext());
    }

    @Override
    protected void init() {

        final t.a_2 builder = new t.a_2(getContext());
        builder.a(new t.c_2() {
            @Override
            public void a(t picasso, Uri uri, Exception exception) {
                Log.e(TAG, "onImageLoadFailed " + uri.toString(), exception);
            }

        });

        // Sets the shared instance; the library allows this only once per process, so a second
        // loader would throw here.
        t.a(
                builder.a());
    }

    @Override
    public void load(String url, ImageView to, final ImageLoadCallback callback) {
        t
                .a(getContext())
                .a(url).a(to, new e() {

            @Override
            public void a() {
                callback.onSuccess();
            }

            @Override
            public void b() {
                callback.onError();
            }
        });
    }
}
