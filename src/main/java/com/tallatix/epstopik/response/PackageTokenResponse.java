/*
 * Read-only pair: both strings have getters but no setters in this class.
 */
package com.tallatix.epstopik.response;

/**
 * A package's token, as the tokens list shows it.
 */
public class PackageTokenResponse {
    private String packageTitle;
    private String token;

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getToken() {
        return token;
    }
}
