package com.obvador.app.platform.util.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Base class for image loaders
 *
 * @param <T> class used for loading image
 */
public abstract class ImageLoader<T> {

    /**
     * Loader context
     */
    private final Context context;

    /**
     * Constructor
     *
     * @param context Loader context
     */
    public ImageLoader(Context context) {
        // The context is stored before init() runs, because subclasses read it there.
        this.context = context;
        // Calls an overridable method from the constructor, so subclass fields are not yet set
        // when init() runs.
        init();
    }

    /**
     * @return Loader context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Initialize loader
     */
    protected abstract void init();

    /**
     * Loads an image using specified URL
     *
     * @param url      Image URL
     * @param to       Target image view
     * @param callback Callback that will be notified on success or error
     */
    public abstract void load(String url, ImageView to, ImageLoadCallback callback);

    /**
     * @return The object used to load the image
     */
    public abstract T getLoader();
}
