/**
 * Stand-in for Realm's database class, written for this project: an in-memory object store per
 * instance (the real library's encrypted file is not rebuilt). Transactions run at once on the
 * calling thread.
 */
package io.realm;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Realm {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** The Realms opened so far, so that RealmObject.deleteFromRealm finds the one holding a row. */
    private static final List<WeakReference<Realm>> OPEN_REALMS = new ArrayList<>();

    /** The stored rows of every class, in insertion order. */
    private final List<RealmModel> rows = new ArrayList<>();

    private Realm() {
    }

    /** Library init; nothing to do. */
    public static void init(Context context) {
    }

    /** Opens a new Realm with its own empty store. */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Each call gets a separate empty store, unlike Realm, where instances opened with one
        // configuration share the same data.
        Realm realm = new Realm();
        synchronized (OPEN_REALMS) {
            OPEN_REALMS.add(new WeakReference<>(realm));
        }
        return realm;
    }

    public void executeTransaction(Transaction transaction) {
        // A transaction that throws keeps the rows it already added, unlike Realm, which cancels
        // the transaction before the exception goes on.
        transaction.execute(this);
    }

    /** Runs at once, then reports success, or the error the transaction threw. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        try {
            // As in executeTransaction, rows added before a throw stay stored; Realm would cancel
            // them before calling onError.
            transaction.execute(this);
        } catch (RuntimeException e) {
            onError.onError(e);
            return;
        }
        onSuccess.onSuccess();
    }

    /** Stores a deep copy of the object and returns the stored copy. */
    public synchronized <E extends RealmModel> E copyToRealm(E object) {
        // No write transaction is needed, unlike Realm, which throws IllegalStateException when
        // copyToRealm, insert or deleteAll runs outside one.
        E copy = copy(object);
        rows.add(copy);
        return copy;
    }

    /** Stores a deep copy of the object. */
    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    /** A deep copy, detached from the store. */
    public <E extends RealmModel> E copyFromRealm(E managed) {
        return copy(managed);
    }

    /** Deep copies of many, in order. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    public synchronized void deleteAll() {
        rows.clear();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    synchronized <E extends RealmModel> List<E> rowsOf(Class<E> clazz) {
        List<E> found = new ArrayList<>();
        for (RealmModel row : rows) {
            if (row.getClass() == clazz) {
                found.add(clazz.cast(row));
            }
        }
        return found;
    }

    /** Removes the row itself (not an equal one); returns whether it was stored here. */
    synchronized boolean remove(RealmModel row) {
        for (Iterator<RealmModel> it = rows.iterator(); it.hasNext(); ) {
            if (it.next() == row) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    static void removeFromItsRealm(RealmModel row) {
        synchronized (OPEN_REALMS) {
            for (WeakReference<Realm> reference : OPEN_REALMS) {
                Realm realm = reference.get();
                if (realm != null && realm.remove(row)) {
                    return;
                }
            }
        }
    }

    /**
     * Copies every instance field: models are copied in turn, lists become new lists of copies,
     * and other values (strings, numbers, maps) are shared.
     */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, copyValue(field.get(object)));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copyValue(Object value) {
        if (value instanceof RealmModel) {
            return copy(value);
        }
        if (value instanceof List) {
            List list = value instanceof RealmList ? new RealmList() : new ArrayList();
            for (Object element : (List) value) {
                list.add(element instanceof RealmModel ? copy(element) : element);
            }
            return list;
        }
        return value;
    }
}
