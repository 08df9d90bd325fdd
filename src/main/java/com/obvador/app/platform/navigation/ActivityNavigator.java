/*
 * Implements each Navigator destination by starting an activity through that activity's own
 * createIntent factory. The four home-screen entries all go through openMain, which reuses the
 * existing home screen. Only openMainScreen also finishes the calling activity. The other methods
 * start a new screen from the given Context, and openLoginForResult delivers its outcome to the
 * caller's onActivityResult under the given request code.
 */
package com.obvador.app.platform.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvador.app.platform.model.Address;
import com.obvador.app.platform.view.account.LoginActivity;
import com.obvador.app.platform.view.addressBook.AddOrEditAddressBookActivity;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.modularBag.ModularBagActivity;
import com.obvador.app.platform.view.modularPDP.ProductDescriptionActivity;

/**
 * Default {@link Navigator}: starts the app's own activities.
 */
public class ActivityNavigator implements Navigator {

    @Override
    public void goHome(Activity activity) {
        openMain(activity);
    }

    /**
     * The onboarding screen is closed, so back from home leaves the app.
     */
    @Override
    public void openMainScreen(Activity activity) {
        openMain(activity);
        activity.finish();
    }

    @Override
    public void openHome(Activity activity) {
        openMain(activity);
    }

    @Override
    public void startShopping(Activity activity) {
        openMain(activity);
    }

    @Override
    public void openLogin(Context context) {
        context.startActivity(LoginActivity.createIntent(context));
    }

    @Override
    public void openLoginForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(LoginActivity.createIntent(activity), requestCode);
    }

    @Override
    public void openBag(Context context) {
        context.startActivity(ModularBagActivity.createIntent(context));
    }

    @Override
    public void openAddAddress(Context context) {
        context.startActivity(AddOrEditAddressBookActivity.createIntent(context));
    }

    @Override
    public void openEditAddress(Context context, Address address) {
        context.startActivity(AddOrEditAddressBookActivity.createIntentWithAddress(context, address));
    }

    @Override
    public void showDescription(Context context, String description) {
        context.startActivity(ProductDescriptionActivity.createIntent(context, description));
    }

    /**
     * The screens above the home screen are closed and the home screen is reused.
     */
    private void openMain(Activity activity) {
        Intent intent = MainActivity.createIntent(activity);
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing MainActivity in the
        // task. FLAG_ACTIVITY_SINGLE_TOP then hands the intent to that instance's onNewIntent
        // instead of recreating it. Without SINGLE_TOP, CLEAR_TOP would also finish and recreate
        // MainActivity itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
