/*
 * Realm-storable bean whose four fields pass through plain getters and setters, with no checks or
 * conversion.
 */
package com.tallatix.epstopik.model;

import io.realm.RealmModel;

/**
 * OAuth token pair issued by the token endpoint.
 */
public class AccessToken implements RealmModel {
    /**
     * May be null until it is set; the getters never supply a default.
     */
    private String accessToken;
    /**
     * Kept exactly as set; nothing in this class turns it into an expiry moment or tests it.
     */
    private int expiresIn;
    private String refreshToken;
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
