package com.obvador.app.platform.view.lookbook;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.t;

import com.obvador.app.platform.model.LookbookImage;

import java.util.List;

/**
 * Lookbook pager adapter
 */
public class LookbookPagerAdapter extends t {

    private List<LookbookImage> images;

    public LookbookPagerAdapter(p fm, List<LookbookImage> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int b() {
        // The page count equals the number of images. An empty list gives a pager with no pages.
        return images.size();
    }

    @Override
    public Fragment a(int position) {
        return LookbookImageFragment.newInstance(images.get(position));
    }

}
