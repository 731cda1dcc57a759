/** Stand-in for Realm's per-model accessor interface of ItemList, written for this project. */
package io.realm;

@SuppressWarnings("rawtypes")
public interface s {
    void a(RealmList items);

    void b(int selectedIndex);

    void c(int count);

    int d();

    int e();

    RealmList f();
}
