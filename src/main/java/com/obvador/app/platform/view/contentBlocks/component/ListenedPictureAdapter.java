/*
 * Pager adapter that builds one clickable product image page per picture and hands every page the
 * same click listener. Pages are created on demand from the picture at the requested position, and
 * the count follows the list's current size.
 */
package com.obvador.app.platform.view.contentBlocks.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvador.app.platform.model.ProductPicture;

import java.util.List;

public class ListenedPictureAdapter extends FragmentStatePagerAdapter {

    private List<ProductPicture> pictures;
    private ProductImageFragment.ImageClickListener listener;

    public ListenedPictureAdapter(FragmentManager fm, List<ProductPicture> pictures, ProductImageFragment.ImageClickListener listener) {
        super(fm);
        this.pictures = pictures;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        ProductImageFragment f = ProductImageFragment.newInstance(pictures.get(position).url);
        // The listener is set on the instance directly, since only the URL travels through the
        // arguments.
        f.setListener(listener);
        return f;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

}
