package com.obvador.app.platform.view.main;

import android.app.Activity;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.util.AppPreferences;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchI3Test {
    @BeforeClass
    public static void startApi() { TestShop.api(); }

    @Test
    public void home() throws Exception {
        AppPreferences.setRateAppDontShowAgain(true);
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1500);
        TestShop.waitFor("settled", () -> true);
        com.obvador.app.platform.AppStartTestAccess.report(a);
    }
}
