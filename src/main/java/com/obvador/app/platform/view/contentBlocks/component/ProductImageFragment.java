/*
 * Shows one product image inside a ProgressImageView and forwards taps on it to a listener. The
 * factory passes the URL through the arguments and onCreate reads it back. The view is created in
 * code instead of from a layout, so the container is not used. The listener is plain state set by
 * the owner through setListener and is read only when a click happens.
 */
package com.obvador.app.platform.view.contentBlocks.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.app.platform.view.common.ProgressImageView;

import java.io.Serializable;

/**
 * Product image fragment
 */
public class ProductImageFragment extends Fragment {

    private String imageUrl;
    private ProgressImageView imageView;
    private ImageClickListener listener;

    public static ProductImageFragment newInstance(String imageUrl) {
        ProductImageFragment f = new ProductImageFragment();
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
        imageView = new ProgressImageView(getActivity());
        imageView.setImage(imageUrl);
        setClickListener();
        return imageView;
    }

    private void setClickListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called with no arguments, so the listener learns only that a page was tapped,
                // not which image.
                listener.onClick();
            }
        });
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public interface ImageClickListener extends Serializable {
        void onClick();
    }

}
