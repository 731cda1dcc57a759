/** Stand-in for Realm's query class, written for this project: filters the stored rows of one class. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<Field, Integer> equalTo = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps rows whose field of that name, in the class or a superclass, holds the value. */
    public RealmQuery<E> equalTo(String fieldName, int value) {
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                // A second equalTo on the same field replaces the first value, whereas Realm keeps
                // both conditions.
                equalTo.put(field, value);
                return this;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    /** In insertion order. */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : realm.rowsOf(clazz)) {
            if (matches(row)) {
                found.add(row);
            }
        }
        return new RealmResults<>(realm, found);
    }

    /** The first row found, or null. */
    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private boolean matches(E row) {
        try {
            for (Map.Entry<Field, Integer> condition : equalTo.entrySet()) {
                // A long or other non-int field never matches, since Integer.equals needs an
                // Integer; Realm compares any integer field.
                if (!condition.getValue().equals(condition.getKey().get(row))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
