/*
 * Keeps the single stored login session in Realm and a detached copy of it in memory. getSession
 * loads that copy lazily, and creates and stores a session with no user if none exists.
 * updateToken and updateSession each replace the stored row with a new session that keeps the
 * other half of the old one. isLoggedIn is true while the session holds a user.
 */
package com.tallatix.epstopik.api;

import com.tallatix.epstopik.model.AccessToken;
import com.tallatix.epstopik.model.SessionInfo;
import com.tallatix.epstopik.model.User;

import io.realm.Realm;
import io.realm.RealmObject;

public class SessionStore {
    private Realm realm;
    /**
     * Detached copy, readable without touching Realm; null until first loaded and again after
     * clear.
     */
    private SessionInfo session;

    public SessionStore(Realm realm) {
        this.realm = realm;
    }

    private void storeSession(final SessionInfo session, final boolean clearFirst) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (clearFirst) {
                    clearStoredSession();
                }

                // copyToRealm followed by copyFromRealm keeps an unmanaged copy whose fields stay
                // readable after the transaction ends.
                SessionStore.this.session = realm.copyFromRealm(realm.copyToRealm(session));
            }
        });
    }

    private SessionInfo createSession(User user) {
        SessionInfo session = new SessionInfo(user);
        storeSession(session, false);
        return this.session;
    }

    private SessionInfo loadOrCreateSession() {
        SessionInfo session = queryStoredSession();

        if (session == null) {
            // A user-less session is created so getSession never returns null.
            session = createSession(null);
        } else {
            session = realm.copyFromRealm(session);
        }

        return session;
    }

    private SessionInfo queryStoredSession() {
        return realm.where(SessionInfo.class).findFirst();
    }

    private void clearStoredSession() {
        // Must run inside a write transaction, since deleting a Realm object needs one; every
        // caller here supplies it.
        SessionInfo storedSession = queryStoredSession();

        if (storedSession != null) {
            RealmObject.deleteFromRealm(storedSession);
        }

        session = null;
    }

    public SessionInfo getSession() {
        if (session == null) {
            SessionInfo localSession = queryStoredSession();

            if (localSession != null) {
                session = realm.copyFromRealm(localSession);
            } else {
                session = loadOrCreateSession();
            }
        }

        return session;
    }

    void updateToken(AccessToken accessToken) {
        SessionInfo session = getSession();
        SessionInfo newSession = new SessionInfo(session.toUser());
        newSession.setAccessToken(accessToken);
        // clearFirst deletes the old row, so only one session row stays stored.
        storeSession(newSession, true);
    }

    public void updateSession(User user) {
        SessionInfo session = getSession();
        SessionInfo newSession = new SessionInfo(user);
        newSession.setAccessToken(session.toAccessToken());
        storeSession(newSession, true);
    }

    public void clear() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                clearStoredSession();
            }
        });
    }

    public boolean isLoggedIn() {
        return getSession().toUser() != null;
    }
}
