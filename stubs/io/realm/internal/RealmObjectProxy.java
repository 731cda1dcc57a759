/** Stand-in for Realm's internal proxy interface, written for this project: nothing implements it here. */
package io.realm.internal;

public interface RealmObjectProxy {
    /**
     * Realm's own interface also declares realmGet$proxyState, which this stub leaves out.
     */
    void realm$injectObjectContext();
}
