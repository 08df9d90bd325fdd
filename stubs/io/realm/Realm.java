// Stand-in for Realm (io.realm.Realm): an in-memory object store shared by every instance in the
// process (a static map keyed by model class). Field values are read by reflection.
package io.realm;

import android.content.Context;
import android.util.Log;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /**
     * Only logs here, and getDefaultInstance hands out an instance without it; Realm needs init
     * first and its getDefaultInstance throws until init has run.
     */
    public static void init(Context context) {
        Log.d("Realm", "init (in-memory stand-in)");
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    /**
     * If the transaction throws, this stub still commits and keeps every change made so far; Realm
     * cancels the transaction and rolls the changes back.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * The stored object itself is returned as a plain Java object, so writing its fields later
     * changes the store with no transaction; a managed Realm object throws when written outside
     * one.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = null;
        for (Field field : fieldsOf(object.getClass())) {
            if (field.isAnnotationPresent(Required.class) && readField(object, field.getName()) == null) {
                throw new IllegalArgumentException("Field '" + field.getName() + "' is required");
            }
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey");
        }
        Object id = readField(object, key.getName());
        List<RealmObject> stored = objectsOf(object.getClass());
        for (RealmObject existing : stored) {
            Object existingId = readField(existing, key.getName());
            if (id == null ? existingId == null : id.equals(existingId)) {
                copyFields(object, existing);
                return cast(existing);
            }
        }
        E managed = copy(object);
        stored.add(managed);
        return managed;
    }

    /**
     * Any object is copied, managed or not, and only one level deep, so lists and linked objects
     * stay shared with the store; Realm rejects unmanaged objects and copies linked objects too.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        objectsOf(clazz).clear();
    }

    public void deleteAll() {
        checkInTransaction();
        STORE.clear();
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> objectsOf(Class<? extends E> clazz) {
        List<RealmObject> objects = STORE.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            STORE.put(clazz, objects);
        }
        return (List<E>) objects;
    }

    static Object readField(Object object, String name) {
        for (Field field : fieldsOf(object.getClass())) {
            if (field.getName().equals(name)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass().getSimpleName());
    }

    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field field : fieldsOf(from.getClass())) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E copy(E object) {
        try {
            E copy = cast(object.getClass().getDeclaredConstructor().newInstance());
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E cast(Object object) {
        return (E) object;
    }
}
