/*
 * Shows one zoomable image full screen, with a progress bar until the image loads. The factory
 * stores the URL in the fragment's arguments and onCreate reads it back. onCreateView inflates the
 * layout, hides the image behind the progress bar and asks the current registered loader to fetch
 * the URL into the zoomable view. On success the two views are crossfaded.
 */
package com.obvador.app.platform.view.contentBlocks.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvador.app.platform.R;
import com.obvador.app.platform.util.ViewCrossfader;
import com.obvador.app.platform.util.image.ImageLoadCallback;
import com.obvador.app.platform.util.image.ImageLoaderRegistry;
import com.obvador.app.platform.util.images.TouchImageView;

/**
 * Product image fragment in full screen
 */
public class FullscreenImageFragment extends Fragment {

    /**
     * Read from the arguments in onCreate; it stays null when no arguments were set.
     */
    private String imageUrl;

    /**
     * The URL goes into the arguments bundle so it is still there when the framework recreates the
     * fragment; the key must match the one read in onCreate.
     */
    public static FullscreenImageFragment newInstance(String imageUrl) {
        FullscreenImageFragment f = new FullscreenImageFragment();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) imageUrl = getArguments().getString("imageUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_image_fullscreen, container, false);

        final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.fragment_product_view_image_fullscreen_image_view);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.fragment_product_image_view_fullscreen_progressbar);

        imageView.setMaxZoom(4f); // Allow a zoom level of 4x

        progressBar.setVisibility(View.VISIBLE);
        // The image starts GONE so that the success callback can crossfade it in over the progress
        // bar.
        imageView.setVisibility(View.GONE);

        ImageLoaderRegistry.getCurrentLoader().load(imageUrl, imageView, new ImageLoadCallback() {
            @Override
            public void onSuccess() {
                new ViewCrossfader().crossfade(imageView, progressBar, 200);
            }

            @Override
            public void onError() {
            }

        });

        return view;
    }
}
