/** Stand-in for Realm's per-model accessor interface of ItemList, written for this project. */
package io.realm;

@SuppressWarnings("rawtypes")
public interface ItemListRealmProxyInterface {
    void realmSet$items(RealmList items);

    void realmSet$selectedIndex(int selectedIndex);

    void realmSet$count(int count);

    int realmGet$selectedIndex();

    int realmGet$count();

    RealmList realmGet$items();
}
