/*
 * Supplies one OnboardingPageFragment per onboarding page to a ViewPager, and takes the page count
 * from the same list.
 */
package com.obvador.app.platform.view.main.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvador.app.platform.model.Onboarding;

import java.util.List;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {
    private List<Onboarding> pages;

    public OnboardingPagerAdapter(FragmentManager fm, List<Onboarding> pages ){
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each call. FragmentPagerAdapter only calls this when it holds no
        // fragment for that position.
        return OnboardingPageFragment.newInstance(this.pages.get(position));
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }
}
