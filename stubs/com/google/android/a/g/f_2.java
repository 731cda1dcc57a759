/** Stand-in for the ExoPlayer extractor media source: carries the uri to play. */
package com.google.android.a.g;

import android.net.Uri;
import android.os.Handler;

import com.google.android.a.d.c_2;
import com.google.android.a.j.m;

public class f_2 {

    /** Listener for the source's loading events; none are sent. */
    public interface a {
    }

    private final Uri uri;

    public f_2(Uri uri, m dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, a eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
