package com.obvador.app.platform.view.vouchers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvador.app.platform.AppStartTestAccess;
import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.util.AppPreferences;
import com.obvador.app.platform.view.main.MainActivity;
import com.obvador.app.platform.view.main.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VouchersTest {

    @BeforeClass
    public static void startApi() {
        TestShop.api();
    }

    private static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        TestShop.waitFor("the next screen", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void layout(final Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void scratch() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextStarted();
        AppPreferences.setRateAppDontShowAgain(true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_vouchers);
        final Intent dashboardIntent = nextStarted();
        final VouchersDashboardActivity dashboard = Robolectric.buildActivity(VouchersDashboardActivity.class, dashboardIntent).setup().get();
        TestShop.waitFor("dashboard", () -> dashboard.findViewById(R.id.activity_vouchers_dashboard_voucher_categories_container) != null);
        layout(dashboard);
        TestShop.waitFor("settled", () -> true);
        AppStartTestAccess.report(dashboard);
    }
}
