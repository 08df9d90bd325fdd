// Stand-in for Realm's io.realm.RealmResults: a snapshot list of stored objects from a query.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    /**
     * A fixed snapshot: rows added to or removed from the store later do not show here, unlike
     * Realm's results, which update live.
     */
    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (a, b) -> {
            Comparable<Object> x = (Comparable<Object>) Realm.readField(a, fieldName);
            Comparable<Object> y = (Comparable<Object>) Realm.readField(b, fieldName);
            int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
            return sortOrder == Sort.DESCENDING ? -order : order;
        });
        return new RealmResults<>(realm, clazz, sorted);
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean removed = Realm.objectsOf(clazz).removeAll(items);
        items.clear();
        return removed;
    }
}
