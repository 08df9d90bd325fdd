package com.obvador.app.platform.data.repository;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.data.realm.model.SearchItem;

import java.util.List;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Search history kept in Realm: typed keywords and the predictions the user opened.
 */
public class SearchRepository {

    private final Realm realm;

    public SearchRepository(Realm realm) {
        this.realm = realm;
    }

    /**
     * Newest first, at most getLimitSearchHistory items when that limit is above 0. The items are
     * detached copies.
     */
    public List<SearchItem> getSearchItems() {
        // copyFromRealm detaches the rows, so callers can keep and read them outside a
        // transaction.
        List<SearchItem> items = realm.copyFromRealm(realm.where(SearchItem.class).findAll()
                .sort(SearchItem.FIELD_DATE, Sort.DESCENDING));
        int limit = BaseApplication.getAppConfig().getLimitSearchHistory();
        // A limit of 0 or below means no cap. With 12 items and a limit of 10, the 10 newest are
        // returned.
        return limit > 0 && items.size() > limit ? items.subList(0, limit) : items;
    }

    /**
     * A keyword searched again replaces its row with a fresh date.
     */
    public void saveKeyword(String keyword) {
        final SearchItem item = new SearchItem(keyword, SearchItem.TYPE_HISTORY_SEARCH);
        // The keyword is the id, so searching it again overwrites its row instead of adding one.
        item.setId(keyword);
        save(item);
    }

    /**
     * Stores a copy of the opened prediction as history, keyed by its category.
     */
    public void saveSearch(SearchItem prediction) {
        final SearchItem item = prediction.clone();
        // Falls back to the keyword when the prediction has no category.
        item.setId(prediction.categoryId != null ? prediction.categoryId : prediction.keyword);
        item.setType(SearchItem.TYPE_HISTORY_PREDICTION);
        // A fresh date sorts this item first in getSearchItems.
        item.setDateAddedToCurrentTime();
        save(item);
    }

    public void clear() {
        realm.executeTransaction(r -> r.delete(SearchItem.class));
    }

    private void save(final SearchItem item) {
        // An item whose id is already stored replaces that row.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(item));
    }
}
