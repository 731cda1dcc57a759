/** Stand-in for the ExoPlayer utilities: only the user agent builder. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {

    /** User agent for the app's media requests, e.g. "MyApp (Linux; Android 15)". */
    public static String getUserAgent(Context context, String appName) {
        // Unlike ExoPlayer's, the result leaves out the app version and the ExoPlayerLib tag.
        return appName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
