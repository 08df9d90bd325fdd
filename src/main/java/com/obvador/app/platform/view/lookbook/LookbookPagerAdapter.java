/*
 * Pager adapter that creates one LookbookImageFragment per lookbook image from the image at the
 * requested position; the page count is the list's size.
 */
package com.obvador.app.platform.view.lookbook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvador.app.platform.model.LookbookImage;

import java.util.List;

/**
 * Lookbook pager adapter
 */
public class LookbookPagerAdapter extends FragmentStatePagerAdapter {

    private List<LookbookImage> images;

    public LookbookPagerAdapter(FragmentManager fm, List<LookbookImage> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The image goes in through the factory's arguments so that a page the adapter rebuilds
        // from saved state still has it.
        return LookbookImageFragment.newInstance(images.get(position));
    }

}
