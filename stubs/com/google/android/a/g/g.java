/** Stand-in for the ExoPlayer media source wrapper handed to the player: exposes the wrapped source's uri. */
package com.google.android.a.g;

import android.net.Uri;

public class g {

    private final f_2 source;

    public g(f_2 source) {
        this.source = source;
    }

    public Uri getUri() {
        return source == null ? null : source.getUri();
    }
}
