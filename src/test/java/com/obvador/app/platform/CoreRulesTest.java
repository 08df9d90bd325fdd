package com.obvador.app.platform;

import com.obvador.app.platform.data.realm.model.SearchItem;
import com.obvador.app.platform.data.repository.RecentProductRepository;
import com.obvador.app.platform.data.repository.SearchRepository;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ConfigItem;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.model.RecentProductsPostBody;
import com.obvador.app.platform.util.SettingsLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the start and the catalogue rest on: settings applied, local history stores. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Realm realm = Realm.getDefaultInstance();

    @After
    public void tearDown() {
        new SearchRepository(realm).clear();
        new RecentProductRepository(realm).clear();
        realm.close();
    }

    private static ConfigItem item(final String key, final String value) {
        final ConfigItem item = new ConfigItem();
        item.key = key;
        item.value = value;
        return item;
    }

    @Test
    public void remoteSettingsAreReadBackByTheirResourceNames() {
        SettingsLoader.applyRemoteSettings(Arrays.asList(item("cartTransferVersion", "V2"),
                item("searchType", "1"), item("isPlpColorSwatchesEnabled", "true"),
                item("noSuchSetting", "x")));

        assertEquals("V2", AppCloudSettings.getString(R.string.cartTransferVersion));
        assertEquals(AppCloudSettings.SEARCH_TYPE_CLASSIC, AppCloudSettings.getFloat(R.string.searchType), 0f);
        assertTrue(AppCloudSettings.getBoolean(R.string.isPlpColorSwatchesEnabled));
        // Public fields get their defaults written alongside the remote values.
        assertEquals(AppCloudSettings.voucherEndDateFormat, AppCloudSettings.getString(R.string.voucherEndDateFormat));
    }

    @Test
    public void searchHistoryKeepsOneRowPerKeywordNewestFirst() throws Exception {
        final SearchRepository repository = new SearchRepository(realm);
        repository.saveKeyword("dress");
        Thread.sleep(5);
        repository.saveKeyword("shirt");
        Thread.sleep(5);
        repository.saveKeyword("dress");

        final List<SearchItem> items = repository.getSearchItems();
        assertEquals(2, items.size());
        assertEquals("dress", items.get(0).keyword);
        assertEquals(SearchItem.TYPE_HISTORY_SEARCH, items.get(0).type);
        assertEquals("shirt", items.get(1).keyword);

        repository.clear();
        assertTrue(repository.getSearchItems().isEmpty());
    }

    @Test
    public void recentlyViewedProductsAreKeptOncePerProduct() {
        final RecentProductRepository repository = new RecentProductRepository(realm);
        assertTrue(repository.isEmpty());
        final Product product = new Product();
        product.id = 7;
        repository.recordView(product);
        repository.recordView(product);
        product.id = 9;
        repository.recordView(product);

        final RecentProductsPostBody body = repository.buildPostBody();
        assertEquals(2, body.recentlyViewedProducts.size());
        assertFalse(repository.isEmpty());
        repository.clear();
        assertTrue(repository.isEmpty());
    }
}
