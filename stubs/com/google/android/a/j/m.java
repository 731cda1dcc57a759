/** Stand-in for the ExoPlayer data source factory: the media player opens the uri itself, so nothing is kept. */
package com.google.android.a.j;

import android.content.Context;

public class m {

    public m(Context context, String userAgent) {
    }
}
