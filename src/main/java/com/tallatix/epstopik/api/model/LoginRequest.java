/*
 * Gson body for a password-grant token request: username and password come from setters, while
 * client_id, client_secret and grant_type keep fixed initial values. getValue returns null and
 * setPayload ignores its argument, so the data travels only in the serialized fields.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest implements ValueHolder {
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("client_id")
    private String clientId = "YOUR_CLIENT_ID";
    @Expose
    @SerializedName("client_secret")
    private String clientSecret = "YOUR_CLIENT_SECRET";
    @Expose
    @SerializedName("grant_type")
    private String grantType = "password";

    public LoginRequest() {
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setPayload(Object payload) {

    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
