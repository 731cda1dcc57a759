/** Stand-in for the AdMob full-screen ad: never has an ad to show. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Accepted and ignored: no ad unit is ever contacted. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Loads nothing, so the ad never becomes loaded. */
    public void loadAd(AdRequest request) {
    }

    /** Always false: there is never an ad. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing. */
    public void show() {
    }
}
