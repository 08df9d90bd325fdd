package com.obvador.app.platform.util;

import android.view.View;
import android.widget.TextView;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.BagItem;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.BagApi;
import com.obvador.app.platform.view.base.BaseActivity;

import java.util.List;

/**
 * The bag item count on the action bar's bag button. The count is kept for all screens, so a
 * screen without the button (a modal one) can still set it.
 */
public class CartBadgeController {
    /**
     * Static, so a count set through one screen's controller is shown when any later screen
     * attaches its button.
     */
    private static int count;

    private final BaseActivity activity;
    private TextView countView;

    public CartBadgeController(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Binds the bag button's action view: shows the count and opens the bag on a tap.
     */
    public void attach(View actionView) {
        countView = (TextView) actionView.findViewById(R.id.menu_bag_badge_count);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getService().openBag(activity);
            }
        });
        // The count may have been set before this view existed, so it is shown now.
        showCount();
    }

    public void setCount(int itemCount) {
        count = itemCount;
        showCount();
    }

    /**
     * Loads the bag again and shows its total quantity.
     */
    public void refresh() {
        // The request is added to the activity's subscriptions.
        activity.subscriptions.add(BagApi.BagCalls.getBagItems(null)
                .subscribe(new ErrorSubscriber<List<BagItem>>(activity) {
                    @Override
                    public void onNext(List<BagItem> bagItems) {
                        super.onNext(bagItems);
                        // The badge shows total quantity, not the number of lines in the bag.
                        setCount(BagItemUtils.getItemCount(bagItems));
                    }
                }));
    }

    private void showCount() {
        // With no view yet, the count is only stored; attach shows it later.
        if (countView == null) {
            return;
        }
        countView.setText(String.valueOf(count));
        // A count of 0 hides the badge entirely instead of showing "0".
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
