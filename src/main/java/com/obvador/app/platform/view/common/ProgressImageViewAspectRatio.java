/*
 * Behaves exactly like ProgressImageView but inflates a different layout through the overridden
 * inflateLayout. The base constructor calls that override, and its bindViews then expects the same
 * image and progress bar ids in this layout.
 */
package com.obvador.app.platform.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvador.app.platform.R;

/**
 * A custom {@link ProgressImageView} that has an aspect ratio of the image itself
 */
public class ProgressImageViewAspectRatio extends ProgressImageView {

    public ProgressImageViewAspectRatio(final Context context) {
        super(context);
    }

    public ProgressImageViewAspectRatio(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.component_progress_image_view_aspect_ratio, this, true);
    }
}
