/*
 * Request for a refresh_token grant; RequestRouter fills it with the session user's email and
 * password and the refresh token of the rejected token. Client id, client secret and grant type
 * keep fixed initial values. Unlike LoginRequest, these fields carry no Gson annotations.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class RefreshTokenRequest implements ValueHolder {
    private String email;
    private String password;
    private String refreshToken;
    private String clientId = "YOUR_CLIENT_ID";
    private String clientSecret = "YOUR_CLIENT_SECRET";
    private String grantType = "refresh_token";

    public RefreshTokenRequest() {
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setPayload(Object payload) {

    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
