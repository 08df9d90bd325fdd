/*
 * Pager adapter that turns each picture into a zoomable fullscreen image page, built on demand
 * from the URL at the requested position; the page count is the list's size.
 */
package com.obvador.app.platform.view.contentBlocks.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvador.app.platform.model.ProductPicture;

import java.util.List;

public class PictureAdapter extends FragmentStatePagerAdapter {

    private List<ProductPicture> pictures;

    public PictureAdapter(FragmentManager fm, List<ProductPicture> pictures) {
        super(fm);
        this.pictures = pictures;
    }

    @Override
    public Fragment getItem(int position) {
        return FullscreenImageFragment.newInstance(pictures.get(position).url);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

}
