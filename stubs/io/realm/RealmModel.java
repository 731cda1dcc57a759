/** Stand-in for Realm's model marker interface, written for this project: classes that can be stored in a Realm. */
package io.realm;

public interface RealmModel {
}
