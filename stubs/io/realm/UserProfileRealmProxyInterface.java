/** Stand-in for Realm's per-model accessor interface of UserProfile, written for this project. */
package io.realm;

import com.tallatix.epstopik.model.TestPackage;

public interface UserProfileRealmProxyInterface {
    void realmSet$session(TestPackage session);

    void realmSet$name(String name);

    void realmSet$active(boolean active);

    void realmSet$userId(int userId);

    void realmSet$accessLevel(int accessLevel);

    TestPackage realmGet$session();

    int realmGet$userId();

    int realmGet$accessLevel();

    String realmGet$name();

    boolean realmGet$active();
}
