/** Stand-in for Realm's per-model accessor interface of PackageSet, written for this project. */
package io.realm;

public interface PackageSetRealmProxyInterface {
    void realmSet$packageSetId(Integer packageSetId);

    void realmSet$title(String title);

    Integer realmGet$packageSetId();

    String realmGet$title();
}
