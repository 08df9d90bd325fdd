package com.obvador.app.platform.view.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ConfigItem;
import com.obvador.app.platform.networkv2.api.MightyBotApi;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.util.CountrySelectionSource;
import com.obvador.app.platform.util.CountrySelector;
import com.obvador.app.platform.util.SettingsLoader;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.main.onboarding.OnboardingActivity;

import java.util.List;

import rx.Observer;

/**
 * Launcher screen: loads the cloud settings, then opens onboarding on the first launch (when the
 * settings allow it) or the home screen. A push alert opened from the notification arrives here in
 * the "message" extra and is shown by the home screen.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No menu and no close button on the splash screen.
        this.modal = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // If no country is set yet, this message is not passed on. The country screen restarts
        // this screen without it.
        message = getIntent().getStringExtra("message");

        // The country decides the app id, so it is chosen before any settings are loaded.
        if (BaseApplication.getAppConfig().isCountrySelectionEnabled()
                && !new CountrySelector(this).isCountrySet()) {
            startActivity(CountrySelectionActivity.newIntent(this, CountrySelectionSource.FIRST_LAUNCH));
            finish();
            // Returning here keeps loadSettings from running on a finished screen.
            return;
        }

        loadSettings();
    }

    /**
     * The app goes on whether or not the settings arrive; without them the stored ones are used.
     */
    private void loadSettings() {
        // The next screen opens from onCompleted or onError, so it waits for the request to end
        // either way.
        subscriptions.add(MightyBotApi.MightyBotApiHelper.fetchSettings(null)
                .subscribe(new Observer<List<ConfigItem>>() {
                    @Override
                    public void onNext(List<ConfigItem> settings) {
                        // Remote settings are applied before onCompleted. openNextScreen therefore
                        // reads the fresh isOnboardingAvailable.
                        SettingsLoader.applyRemoteSettings(settings);
                    }

                    @Override
                    public void onCompleted() {
                        openNextScreen();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "Settings could not be loaded", throwable);
                        // A failed request still leads on, using the settings already stored.
                        openNextScreen();
                    }
                }));
    }

    private void openNextScreen() {
        // Onboarding takes priority over the alert: its intent carries no message.
        if (AppPreferences.isFirstTimeLaunch()
                && AppCloudSettings.getBoolean(R.string.isOnboardingAvailable)) {
            startActivity(OnboardingActivity.createIntent(this));
            finish();
        } else if (TextUtils.isEmpty(message)) {
            // Without a message, the service chooses and opens the main screen.
            BaseApplication.getService().openMainScreen(this);
        } else {
            // This screen closes at once, so the home screen shows the alert.
            startActivity(MainActivity.createIntent(this, message));
            finish();
        }
    }
}
