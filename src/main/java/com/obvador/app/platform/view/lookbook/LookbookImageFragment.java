/*
 * Shows one lookbook image in a pager page and turns its products into tap targets. The image
 * travels through the arguments as a Serializable. onCreateView binds the views, starts a Picasso
 * load, casts the host activity to LookbookImageListener and sets up the shop-it button. When the
 * bitmap arrives it is crossfaded in, and if the image has hotspots a marker is placed over each
 * one after the next layout pass. Both the button and the markers report through the listener.
 */
package com.obvador.app.platform.view.lookbook;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.LookbookHotspot;
import com.obvador.app.platform.model.LookbookImage;
import com.obvador.app.platform.util.ViewCrossfader;
import com.obvador.app.platform.util.image.ImageLoaderRegistry;

/**
 * Lookbook image fragment
 */
public class LookbookImageFragment extends Fragment {
    private static final String TAG = LookbookImageFragment.class.getSimpleName();

    private LookbookImage image;
    private FrameLayout rootView;
    private ProgressBar progressBar;
    private ImageView imageView;
    private Button shopItButton;
    /**
     * The host activity, cast in attachListener; it is used only inside click handlers, so it is
     * set before any tap can reach it.
     */
    private LookbookImageListener listener;

    public static LookbookImageFragment newInstance(LookbookImage image) {
        LookbookImageFragment f = new LookbookImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("lookbookImage", image);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) image = (LookbookImage) getArguments().getSerializable("lookbookImage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lookbook_image, container, false);

        bindViews(v);
        loadImage();
        attachListener();
        setupShopItButton();
        return v;
    }

    private void bindViews(View v) {
        rootView = (FrameLayout) v.findViewById(R.id.fragment_lookbook_image_root_view);
        progressBar = (ProgressBar) v.findViewById(R.id.fragment_lookbook_image_progress);
        imageView = (ImageView) v.findViewById(R.id.fragment_lookbook_image_view);
        shopItButton = (Button) v.findViewById(R.id.fragment_lookbook_shopit_button);
    }

    private void loadImage() {
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Picasso calls onBitmapLoaded on success, onBitmapFailed on failure, and onPrepareLoad
        // before loading.
        final Target callback = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
                new ViewCrossfader().crossfade(imageView, progressBar, 200);

                // The bitmap's own size is passed because the hotspot coordinates are treated as
                // bitmap pixels and scaled from there.
                if (image.hasHotspots()) {
                    showHotspots(bitmap.getWidth(), bitmap.getHeight());
                }
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                // On failure only a log entry is written; the image stays hidden and no hotspots
                // are placed.
                Log.e(TAG, "Image not loaded: " + image.url);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Keep a reference to the target so it is not garbage collected while loading
        imageView.setTag(callback);

        // Picasso is requested explicitly because the callback is Picasso's Target type; the cast
        // depends on the registry returning a Picasso instance for LIB_PICASSO.
        Picasso picasso = (Picasso) ImageLoaderRegistry.getLoader(ImageLoaderRegistry.ImageLibrary.LIB_PICASSO).getLoader();
        picasso.load(image.url).into(callback);
    }

    private void attachListener() {
        // The cast is checked when the view is created rather than at the first tap, and it is
        // rethrown with a message naming the activity.
        try {
            listener = (LookbookImageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement LookbookImageClickListener");
        }
    }

    private void setupShopItButton() {
        // The button shows only for an image with at least one product and no hotspots. For
        // example, 3 products and no hotspots shows it, while 3 products with hotspots, or 0
        // products, hides it, so each image offers one way to its products.
        if (image.numberOfProducts >= 1 && !image.hasHotspots()) {
            shopItButton.setVisibility(View.VISIBLE);
            shopItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "Open lookbook products for " + String.valueOf(image.pictureId));
                    listener.onShopItClick(image.pictureId);
                }
            });
        } else {
            shopItButton.setVisibility(View.GONE);
        }
    }

    /**
     * Add hotspots to FrameLayout via ImageViews which have OnClick
     *
     * @param imageWidth  Image width in pixels
     * @param imageHeight Image height in pixels
     */
    private void showHotspots(final float imageWidth, final float imageHeight) {
        // Waits for a layout pass so that the image view's width and height are known before any
        // positions are computed.
        final ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                // The listener is removed on its first call so the markers are added once; an
                // observer captured earlier may have died, and removing from a dead one throws, so
                // the view's current observer is used in that case.
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                } else {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                float offsetX = 0f;
                float offsetY = 0f;
                float scale;

                float viewWidth = imageView.getWidth();
                float viewHeight = imageView.getHeight();

                // Finds the area the bitmap fills when scaled to fit inside the view and centred:
                // the tighter side sets the scale and the other axis gets padding. For example, a
                // 1080x1920 view and a 1000x1000 bitmap give 0.5625 < 1, so scale = 1.08 and
                // offsetY = (1920 - 1080) / 2 = 420.
                if (viewWidth / viewHeight < imageWidth / imageHeight) {
                    scale = viewWidth / imageWidth;
                    offsetY = (viewHeight - imageHeight * scale) / 2f;
                } else {
                    scale = viewHeight / imageHeight;
                    offsetX = (viewWidth - imageWidth * scale) / 2f;
                }

                int size = getResources().getDimensionPixelSize(R.dimen.hotspot_size);

                // Each marker's top-left margin in rootView is set so that its centre lands on the
                // scaled point: left = offsetX - size/2 + x * scale. With the numbers above, size
                // 48 and x = y = 500 give left 516 and top 936. size / 2 is integer division, and
                // x and y are truncated by intValue first.
                for (final LookbookHotspot hotspot : image.hotspots) {
                    if (hotspot.x != null && hotspot.y != null) {
                        // This local shadows the imageView field, so the lookbook image itself is
                        // left untouched.
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setImageResource(R.drawable.selector_hotspot);

                        // Create layout parameters
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);

                        // Set margins
                        params.setMargins(
                                (int) (offsetX - (size / 2) + hotspot.x.intValue() * scale),
                                (int) (offsetY - (size / 2) + hotspot.y.intValue() * scale), 0, 0);

                        // On click open product
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each handler captures its own hotspot, so a tap reports that
                                // hotspot's product id and external id.
                                listener.onHotspotClick(hotspot.productId, hotspot.externalId);
                            }
                        });

                        rootView.addView(imageView, params);
                    }
                }

            }
        });
    }

    /**
     * Interface for communication between the fragment and the activity
     */
    public interface LookbookImageListener {
        void onShopItClick(int imageId);

        void onHotspotClick(int productId, String externalId);
    }
}
