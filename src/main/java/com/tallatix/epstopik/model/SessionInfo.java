package com.tallatix.epstopik.model;

import io.realm.RealmModel;
import io.realm.al;

/**
 * SessionInfo, 包括:
 * -AccessToken
 * -User
 */

public class SessionInfo implements RealmModel, al {
    /**
     * Either field may be null; toAccessToken and toUser return null for a missing one.
     */
    private AccessToken accessToken;
    private User user;

    public SessionInfo() {
    }

    /**
     * Stores only the user; the token stays null until setAccessToken.
     */
    public SessionInfo(User user) {
        a(user);
    }

    /**
     * Builds a new User from the stored one's id, name, country, image, email, phone, address,
     * gender and status.
     */
    public User toUser() {
        if (d() == null) return null;

        User user = new User();
        user.setId(d().getId());
        user.setName(d().getName());
        user.setCountry(d().getCountry());
        user.setImage(d().getImage());
        user.setEmail(d().getEmail());
        user.setPhone(d().getPhone());
        user.setAddress(d().getAddress());
        user.setGender(d().getGender());
        user.setStatus(d().getStatus());
        user.setPassword(d().getPassword());
        return user;
    }

    public User getUser() {
        return d();
    }

    public AccessToken getAccessToken() {
        return c();
    }

    public void setAccessToken(AccessToken accessToken) {
        b(accessToken);
    }

    @Override
    public void a(User user) {
        this.user = user;
    }

    /**
     * Builds a new AccessToken from the stored token's four values.
     */
    public AccessToken toAccessToken() {
        if (c() == null) return null;
        AccessToken accessToken = new AccessToken();
        accessToken.setAccessToken(c().getAccessToken());
        accessToken.setExpiresIn(c().getExpiresIn());
        accessToken.setRefreshToken(c().getRefreshToken());
        accessToken.setTokenType(c().getTokenType());
        return accessToken;
    }

    @Override
    public void b(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public AccessToken c() {
        return accessToken;
    }

    @Override
    public User d() {
        return user;
    }

    @Override
    public String toString() {
        return "SessionInfo{" +
                "accessToken=" + c() +
                ", user=" + d() +
                '}';
    }
}
