/** Stand-in for the ExoPlayer data source factory: the media player opens the uri itself, so nothing is kept. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
