package com.obvador.app.platform.navigation;

import android.app.Activity;
import android.content.Context;

import com.obvador.app.platform.model.Address;

/**
 * Opens the app's shared destinations, so screens and deep links need not know the concrete
 * activities. BaseApplication.createService() picks the implementation.
 */
public interface Navigator {

    /**
     * Back to the home screen from the action bar menu.
     */
    void goHome(Activity activity);

    /**
     * Leaves onboarding for the home screen.
     */
    void openMainScreen(Activity activity);

    /**
     * Back to the home screen from an empty list.
     */
    void openHome(Activity activity);

    /**
     * Back to the home screen from the empty bag.
     */
    void startShopping(Activity activity);

    void openLogin(Context context);

    /**
     * The result arrives in the activity's onActivityResult with this requestCode.
     */
    void openLoginForResult(Activity activity, int requestCode);

    void openBag(Context context);

    void openAddAddress(Context context);

    /**
     * Opens the address form filled with this address.
     */
    void openEditAddress(Context context, Address address);

    /**
     * Shows the description text on a screen of its own.
     */
    void showDescription(Context context, String description);
}
