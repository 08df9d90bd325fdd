package com.obvador.app.platform.view.contentBlocks.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.t;

import com.obvador.app.platform.model.ProductPicture;

import java.util.List;

/**
 * This works like PictureAdapter, but its pages use ProductImageFragment and report taps to a
 * shared listener.
 */
public class ListenedPictureAdapter extends t {

    private List<ProductPicture> pictures;
    private ProductImageFragment.ImageClickListener listener;

    public ListenedPictureAdapter(p fm, List<ProductPicture> pictures, ProductImageFragment.ImageClickListener listener) {
        super(fm);
        this.pictures = pictures;
        this.listener = listener;
    }

    @Override
    public Fragment a(int position) {
        ProductImageFragment f = ProductImageFragment.newInstance(pictures.get(position).url);
        // Every page gets the same listener instance. A null listener here makes page clicks
        // throw.
        f.setListener(listener);
        return f;
    }

    @Override
    public int b() {
        return pictures.size();
    }

}
