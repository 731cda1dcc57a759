/** Stand-in for Realm's object base class, written for this project: only the static delete. */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Removes the stored row from the Realm that holds it. */
    public static void deleteFromRealm(RealmModel object) {
        Realm.removeFromItsRealm(object);
    }
}
