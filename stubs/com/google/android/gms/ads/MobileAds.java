/** Stand-in for the AdMob SDK entry point: initializing it does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Initializes the ad SDK with the app's ad id; nothing to set up here. */
    public static void initialize(Context context, String appId) {
    }
}
