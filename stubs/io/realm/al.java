/** Stand-in for Realm's per-model accessor interface of SessionInfo, written for this project. */
package io.realm;

import com.tallatix.epstopik.model.AccessToken;
import com.tallatix.epstopik.model.User;

public interface al {
    void a(User user);

    void b(AccessToken accessToken);

    AccessToken c();

    User d();
}
