/** Stand-in for Realm's per-model accessor interface of SessionInfo, written for this project. */
package io.realm;

import com.tallatix.epstopik.model.AccessToken;
import com.tallatix.epstopik.model.User;

public interface SessionInfoRealmProxyInterface {
    void realmSet$user(User user);

    void realmSet$accessToken(AccessToken accessToken);

    AccessToken realmGet$accessToken();

    User realmGet$user();
}
