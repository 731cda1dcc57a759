/** Stand-in for Realm's query results, written for this project: a snapshot list of stored rows. */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Removes these rows from the store; the results are then empty. */
    public void deleteAllFromRealm() {
        // Realm's deleteAllFromRealm needs an open write transaction and returns a boolean, but
        // this stub checks for none and returns nothing.
        for (E row : rows) {
            realm.remove(row);
        }
        rows.clear();
    }
}
