package com.obvador.app.platform.view.modularPDP;

import android.app.Activity;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.view.main.SplashActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchI5Test {
    @BeforeClass
    public static void startApi() { TestShop.api(); }

    @Test
    public void pdp() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestShop.waitFor("settings", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        Product p = new Product();
        p.id = 1; p.externalID = "OBV-1001";
        Activity a = Robolectric.buildActivity(ModularPDPActivity.class, ModularPDPActivity.createIntent(RuntimeEnvironment.getApplication(), p)).setup().get();
        Thread.sleep(1500);
        TestShop.waitFor("settled", () -> true);
        com.obvador.app.platform.AppStartTestAccess.report(a);
    }
}
