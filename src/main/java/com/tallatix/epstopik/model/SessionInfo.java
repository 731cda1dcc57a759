/*
 * Pairs an access token with a user so Realm can store both as one record. Fields are reached only
 * through the realmGet$ and realmSet$ methods of SessionInfoRealmProxyInterface. toUser and
 * toAccessToken each return a new object filled from the stored one, or null when nothing is
 * stored.
 */
package com.tallatix.epstopik.model;

import io.realm.RealmModel;
import io.realm.SessionInfoRealmProxyInterface;

/**
 * SessionInfo, 包括:
 * -AccessToken
 * -User
 */

public class SessionInfo implements RealmModel, SessionInfoRealmProxyInterface {
    private AccessToken accessToken;
    private User user;

    /**
     * Realm needs a public no-argument constructor.
     */
    public SessionInfo() {
    }

    /**
     * Sets only the user; the token stays null until setAccessToken is called.
     */
    public SessionInfo(User user) {
        realmSet$user(user);
    }

    /**
     * Builds a new User from the stored one's id, name, country, image, email, phone, address,
     * gender, status and password.
     */
    public User toUser() {
        // With no stored user there is nothing to copy, so null comes back instead of an empty
        // User.
        if (realmGet$user() == null) return null;

        // The copy is a separate User, so setters called on it later do not touch the stored
        // instance.
        User user = new User();
        user.setId(realmGet$user().getId());
        user.setName(realmGet$user().getName());
        user.setCountry(realmGet$user().getCountry());
        user.setImage(realmGet$user().getImage());
        user.setEmail(realmGet$user().getEmail());
        user.setPhone(realmGet$user().getPhone());
        user.setAddress(realmGet$user().getAddress());
        user.setGender(realmGet$user().getGender());
        user.setStatus(realmGet$user().getStatus());
        user.setPassword(realmGet$user().getPassword());
        return user;
    }

    public User getUser() {
        return realmGet$user();
    }

    public AccessToken getAccessToken() {
        return realmGet$accessToken();
    }

    public void setAccessToken(AccessToken accessToken) {
        realmSet$accessToken(accessToken);
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }

    public AccessToken toAccessToken() {
        // Follows the same pattern as toUser: null if no token is stored, otherwise a new
        // AccessToken with the token string, expiry, refresh token and type copied over.
        if (realmGet$accessToken() == null) return null;
        AccessToken accessToken = new AccessToken();
        accessToken.setAccessToken(realmGet$accessToken().getAccessToken());
        accessToken.setExpiresIn(realmGet$accessToken().getExpiresIn());
        accessToken.setRefreshToken(realmGet$accessToken().getRefreshToken());
        accessToken.setTokenType(realmGet$accessToken().getTokenType());
        return accessToken;
    }

    @Override
    public void realmSet$accessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public AccessToken realmGet$accessToken() {
        return accessToken;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public String toString() {
        return "SessionInfo{" +
                "accessToken=" + realmGet$accessToken() +
                ", user=" + realmGet$user() +
                '}';
    }
}
