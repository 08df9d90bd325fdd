/*
 * Applies four remote ConfigItem entries through SettingsLoader, then reads them back by string
 * resource id as a string, a float and a boolean. One of the keys has no matching resource.
 */
package com.obvador.app.platform;

import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ConfigItem;
import com.obvador.app.platform.util.SettingsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A rule the start rests on: the remote settings applied and read back. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Only key and value are set; the other ConfigItem fields keep their defaults.
     */
    private static ConfigItem item(final String key, final String value) {
        final ConfigItem item = new ConfigItem();
        item.key = key;
        item.value = value;
        return item;
    }

    @Test
    public void remoteSettingsAreReadBackByTheirResourceNames() {
        // The test cannot pass if the unknown key "noSuchSetting" makes applyRemoteSettings throw.
        SettingsLoader.applyRemoteSettings(Arrays.asList(item("cartTransferVersion", "V2"),
                item("searchType", "1"), item("isPlpColorSwatchesEnabled", "true"),
                item("noSuchSetting", "x")));

        assertEquals("V2", AppCloudSettings.getString(R.string.cartTransferVersion));
        // The value stored from "1" must read back exactly equal to SEARCH_TYPE_CLASSIC, since the
        // tolerance is zero.
        assertEquals(AppCloudSettings.SEARCH_TYPE_CLASSIC, AppCloudSettings.getFloat(R.string.searchType), 0f);
        assertTrue(AppCloudSettings.getBoolean(R.string.isPlpColorSwatchesEnabled));
        // Public fields get their defaults written alongside the remote values.
        assertEquals(AppCloudSettings.voucherEndDateFormat, AppCloudSettings.getString(R.string.voucherEndDateFormat));
    }
}
