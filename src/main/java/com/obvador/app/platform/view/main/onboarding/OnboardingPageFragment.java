/*
 * Shows one onboarding page as a fragment. The page travels through the fragment arguments as a
 * Serializable and is read back when the view is created. Its content blocks are then laid out by
 * ContentBlockRecyclerHolder in a transparent recycler view added to the inflated layout.
 */
package com.obvador.app.platform.view.main.onboarding;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Onboarding;
import com.obvador.app.platform.view.contentBlocks.adapter.ContentBlockRecyclerHolder;

public class OnboardingPageFragment extends Fragment {
    private Onboarding page;

    private ViewGroup container;

    /**
     * The page is passed through the arguments bundle rather than a field, so the framework can
     * restore it when it recreates the fragment. This requires Onboarding to be Serializable.
     */
    public static OnboardingPageFragment newInstance(Onboarding page){
        OnboardingPageFragment fragment = new OnboardingPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("onboardingPage", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = (Onboarding) getArguments().getSerializable("onboardingPage");
        // Inflated without attaching to the parent, because the pager adds the returned view
        // itself.
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_onboarding, container, false);
        addContentBlocks();
        return this.container;
    }

    private void addContentBlocks(){
        // With no page in the arguments, the inflated layout is returned empty.
        if(page != null) {
            ContentBlockRecyclerHolder contentBlockHolder = new ContentBlockRecyclerHolder(getActivity());
            RecyclerView recyclerViewBody = contentBlockHolder.createRecyclerView(page.contentBlocks, container);
            // Made transparent so the pager background colour, blended while swiping, shows
            // through.
            recyclerViewBody.setBackgroundColor(Color.TRANSPARENT);
            container.addView(recyclerViewBody);
        }
    }
}
