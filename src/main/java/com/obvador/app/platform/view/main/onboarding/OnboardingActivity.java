/*
 * Shows onboarding pages fetched from the server in a swipeable pager, and leaves for the main
 * screen when the get-started button is tapped. When the list arrives, it is stored in pages,
 * styled in place by ContentBlockStyler, and then used to build the adapter, bind the line
 * indicator and register a scroll listener. While the user swipes, the pager background is blended
 * between the colours of the current page and the next one. Tapping the button records that the
 * first launch is done before the main screen opens.
 */
package com.obvador.app.platform.view.main.onboarding;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.model.Onboarding;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.OnboardingApi;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.base.BaseActivity;
import com.viewpagerindicator.LinePageIndicator;

import java.util.List;

public class OnboardingActivity extends BaseActivity {

    private static final String TAG = OnboardingActivity.class.getSimpleName();
    /**
     * Assigned only from the fetch response. The adapter and the colour helpers read it, and they
     * are all set up after the assignment.
     */
    public List<Onboarding> pages;

    private OnboardingPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private Button getStartedButton;
    private LinePageIndicator pageIndicator;

    /**
     * Builds an explicit intent for this screen with no extras.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, OnboardingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // The pager, indicator and listener are built only once the response arrives.
        loadPages();
        // The views are bound after the fetch is started, so the response path relies on the
        // callback not firing synchronously before these fields are set.
        bindViews();
        setupGetStartedButton();
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, not only the first one, so the full-screen setting is applied
        // again each time the screen comes back.
        enableFullScreen();
    }

    private void loadPages() {
        Subscription subscription = OnboardingApi.OnboardingApiHelper
                .fetchOnboarding()
                .subscribe(new ErrorSubscriber(this) {

                    @Override
                    public void onNext(Object o) {
                        List<Onboarding> onboardings = (List<Onboarding>) o;
                        handleOnboarding(onboardings);
                    }

                    public void handleOnboarding(List<Onboarding> onboardings) {
                        super.onNext(onboardings);

                        // Pages must be stored before showPages, because the adapter and the
                        // colour lookups read this field.
                        OnboardingActivity.this.pages = onboardings;
                        new ContentBlockStyler().applyStyles(OnboardingActivity.this, onboardings);
                        OnboardingActivity.this.showPages();
                    }
                });
        subscriptions.add(subscription);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.container);
        getStartedButton = (Button) findViewById(R.id.onboarding_activity_get_started_btn);
        pageIndicator = (LinePageIndicator) findViewById(R.id.onboarding_activity_view_pager_indicators);
    }

    private void showPages() {
        setupAdapter();
        setupIndicator();
        setupPageListener();
    }

    private void setupAdapter() {
        // The adapter holds the same list object as pages, so each fragment receives the already
        // styled blocks.
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupIndicator() {
        // Called after setupAdapter so the indicator is bound to a pager that already has an
        // adapter.
        pageIndicator.setViewPager(viewPager);
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the scroll progress is used. Page selection and scroll-state changes need
                // no handling.
                updateBackgroundColor(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    /**
     * Blends the background between adjacent pages by scroll offset. For example, at position 0
     * with offset 0.25, the colour is a quarter of the way from page 0's colour toward page 1's.
     */
    private void updateBackgroundColor(int position, float positionOffset) {
        ArgbEvaluator colorEvaluator = new ArgbEvaluator();
        int color = parseBackgroundColor(position);

        // The last page has no next page, so its own colour is used unblended and position + 1 is
        // never looked up.
        if (!isLastPage(position)) {
            int startColor = color;
            int endColor = parseBackgroundColor(position + 1);
            color = evaluateColor(positionOffset, startColor, endColor, colorEvaluator);
        }

        viewPager.setBackgroundColor(color);
    }

    private int parseBackgroundColor(int position) {
        String color = pages.get(position).backgroundColor;
        // A missing or empty colour falls back to white. A non-empty string that Color.parseColor
        // cannot read makes it throw IllegalArgumentException.
        return TextUtils.isEmpty(color) ? Color.WHITE : Color.parseColor(color);
    }

    private boolean isLastPage(int position) {
        return position == (pages.size() - 1);
    }

    private Integer evaluateColor(float positionOffset, int startColor, int endColor, ArgbEvaluator colorEvaluator) {
        // ArgbEvaluator returns an Object, which is unboxed here to the blended ARGB int.
        return (Integer) colorEvaluator.evaluate(positionOffset, startColor, endColor);
    }

    private void setupGetStartedButton() {
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.markFirstTimeLaunchDone();
                openMainScreen();
            }
        });
    }

    private void openMainScreen() {
        BaseApplication.getService().openMainScreen(OnboardingActivity.this);
    }
}
