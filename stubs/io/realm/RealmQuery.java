// Stand-in for Realm's io.realm.RealmQuery: equality filters over the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * An unknown field name is not checked here; it fails only in findAll and only when an object
     * of the class is stored, while Realm throws at once.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : Realm.objectsOf(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fields.size(); i++) {
                Object value = Realm.readField(object, fields.get(i));
                matches &= value == null ? values.get(i) == null : value.equals(values.get(i));
            }
            if (matches) {
                found.add(object);
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAll().sort(fieldName, sortOrder);
    }
}
