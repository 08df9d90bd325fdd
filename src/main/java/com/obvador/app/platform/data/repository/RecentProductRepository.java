/*
 * Stores product views as RecentProductDB rows in the Realm passed in, and turns them into the
 * request body of recently viewed products. recordView writes through copyToRealmOrUpdate,
 * buildPostBody reads the rows back sorted by date, and clear deletes every row. Each write runs
 * in its own executeTransaction, so the Realm must be usable on the calling thread.
 */
package com.obvador.app.platform.data.repository;

import com.obvador.app.platform.data.realm.model.RecentProductDB;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.model.RecentProductPostItem;
import com.obvador.app.platform.model.RecentProductsPostBody;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Recently viewed products kept in Realm, one row per product.
 */
public class RecentProductRepository {

    private final Realm realm;

    public RecentProductRepository(Realm realm) {
        this.realm = realm;
    }

    public boolean isEmpty() {
        return realm.where(RecentProductDB.class).findAll().isEmpty();
    }

    /**
     * The stored views, newest first.
     */
    public RecentProductsPostBody buildPostBody() {
        RecentProductsPostBody body = new RecentProductsPostBody();
        body.recentlyViewedProducts = new ArrayList<>();
        for (RecentProductDB viewed : realm.where(RecentProductDB.class).findAll()
                .sort(RecentProductDB.FIELD_DATE, Sort.DESCENDING)) {
            // Only the product id and the last view time go into each post item.
            body.recentlyViewedProducts.add(new RecentProductPostItem(viewed.productId, viewed.dateLastViewed));
        }
        return body;
    }

    /**
     * A product viewed again keeps one row, with the new view time.
     */
    public void recordView(Product product) {
        final RecentProductDB viewed = new RecentProductDB(product.id);
        // copyToRealmOrUpdate matches on the row's primary key and overwrites a matching row. A
        // plain copyToRealm would fail on a duplicate key instead.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(viewed));
    }

    public void clear() {
        realm.executeTransaction(r -> r.delete(RecentProductDB.class));
    }
}
