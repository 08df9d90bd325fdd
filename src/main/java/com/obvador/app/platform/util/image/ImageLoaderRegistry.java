package com.obvador.app.platform.util.image;

import android.content.Context;

import com.obvador.app.platform.util.image.impl.GlideImageLoader;
import com.obvador.app.platform.util.image.impl.PicassoImageLoader;

/**
 * Utility class that handles different libraries
 */
public class ImageLoaderRegistry {

    public static final ImageLoaderRegistry instance;

    private static ImageLibrary currentLibrary;

    private static PicassoImageLoader picassoLoader;
    private static GlideImageLoader glideLoader;

    /**
     * The available image loader libraries
     */
    public enum ImageLibrary {
        LIB_PICASSO,
        LIB_GLIDE
    }

    // Static block
    static {
        instance = new ImageLoaderRegistry();
    }

    /**
     * Picks the active library on every call, but each loader is created only once; later contexts
     * are ignored for loaders that exist.
     */
    public static void init(Context context, ImageLibrary selectedLibrary) {
        currentLibrary = selectedLibrary;
        if (null == picassoLoader) {
            picassoLoader = new PicassoImageLoader(context);
        }
        if (null == glideLoader) {
            glideLoader = new GlideImageLoader(context);
        }
    }

    /**
     * @return The loader for the current image loader library
     */
    public static ImageLoader getCurrentLoader() {
        // Needs init() first; before that the library is null and the switch throws.
        return getLoader(currentLibrary);
    }

    /**
     * Returns the loader instance for specified library
     *
     * @param library Library to use
     * @return The loader instance
     */
    public static ImageLoader getLoader(ImageLibrary library) {
        // Returns null for a known library if init() has not created its loader.
        switch (library) {
            case LIB_PICASSO:
                return picassoLoader;
            case LIB_GLIDE:
                return glideLoader;
        }

        throw new UnsupportedOperationException("Unknown loader library");
    }
}
