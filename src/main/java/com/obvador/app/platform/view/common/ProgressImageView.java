/*
 * A RelativeLayout that inflates a layout holding an image and a progress bar, and loads remote
 * images into the image while the bar is showing. The constructors inflate through the overridable
 * inflateLayout and then bind both children from rootView. A subclass can therefore swap the
 * layout as long as it keeps the same child ids. setImage picks a loader from the URL, shows the
 * bar and hides it again from the load callback. The size setters write the image's layout params
 * directly and then request a layout.
 */
package com.obvador.app.platform.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvador.app.platform.R;
import com.obvador.app.platform.util.DensityUtils;
import com.obvador.app.platform.util.image.ImageLoadCallback;
import com.obvador.app.platform.util.image.ImageLoader;
import com.obvador.app.platform.util.image.ImageLoaderRegistry;

public class ProgressImageView extends RelativeLayout {

    /**
     * Assigned by inflateLayout. Because the layout is inflated with attachToRoot true, inflate
     * returns this view itself, and lookups search the inflated children.
     */
    public View rootView;

    private Context context;
    private ProgressBar progressBar;
    private ImageView imageView;

    public ProgressImageView(final Context context) {
        super(context);

        this.context = context;

        inflateLayout(context);
        bindViews();
    }

    public ProgressImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        inflateLayout(context);
        bindViews();
    }

    /**
     * Runs from the constructor before any subclass field initialisers, so an override may rely
     * only on its context argument.
     */
    protected void inflateLayout(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.component_progress_image_view, this, true);
    }

    protected void bindViews() {
        imageView = (ImageView) rootView.findViewById(R.id.component_progress_image_view_image_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.component_progress_image_view_progress_bar);
    }

    public void setImageWithSize(final String url, final int width, final int height) {
        // setImageSizeInPixels takes height first, so the values are passed in the opposite order
        // to this method's width, height parameters. Sizing is applied before the load starts.
        setImageSizeInPixels(height, width);
        setImage(url);
    }

    public void setImage(final String imageUrl) {
        // A null or empty URL clears the image to transparent and hides the bar without calling
        // any loader.
        if (TextUtils.isEmpty(imageUrl)) {
            progressBar.setVisibility(GONE);
            imageView.setImageResource(android.R.color.transparent);
            return;
        }

        progressBar.setVisibility(VISIBLE);

        final ImageLoader imageLoader = selectImageLoader(imageUrl);

        imageLoader.load(imageUrl, imageView, new ImageLoadCallback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(GONE);
                // The image is made visible only on success. On error it keeps its current
                // visibility and just loses the bar.
                imageView.setVisibility(VISIBLE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(GONE);
            }
        });
    }

    private ImageLoader selectImageLoader(final String imageUrl) {
        // Any URL containing ".gif" anywhere, in any case, goes to Glide; for example "a.GIF?x=1"
        // matches. Every other URL goes to Picasso.
        if(imageUrl.toLowerCase().contains(".gif")) {
            return ImageLoaderRegistry.getLoader(ImageLoaderRegistry.ImageLibrary.LIB_GLIDE);
        } else {
            return ImageLoaderRegistry.getLoader(ImageLoaderRegistry.ImageLibrary.LIB_PICASSO);
        }
    }

    public void setImageSizeDp(final int height, final int width) {
        // Both dp values are converted to pixels with DensityUtils. Like the other size setters,
        // this one takes height first.
        imageView.getLayoutParams().height = DensityUtils.dpToPx(height, context);
        imageView.getLayoutParams().width = DensityUtils.dpToPx(width, context);
        imageView.requestLayout();
    }

    public void setImageSizeInPixels(final int height, final int width) {
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        imageView.requestLayout();
    }

    public void setImageHeightInPixels(final int height){
        imageView.getLayoutParams().height = height;
        imageView.requestLayout();
    }

    public void setImageScaleType(final ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
}
