/** Stand-in for the AdMob ad request: carries nothing, since no ad is ever fetched. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    /** Builder of the request. */
    public static class Builder {

        public Builder() {
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
