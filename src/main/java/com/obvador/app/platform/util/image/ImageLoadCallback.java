package com.obvador.app.platform.util.image;

/**
 * Callback that will be notified on success or error
 */
public interface ImageLoadCallback {
    /**
     * Image has been successfully loaded
     */
    void onSuccess();

    /**
     * Error loading image
     */
    void onError();
}
