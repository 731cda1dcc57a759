/** Stand-in for Realm's per-model accessor interface of PackageSet, written for this project. */
package io.realm;

public interface an {
    void a(Integer packageSetId);

    void a(String title);

    Integer c();

    String d();
}
