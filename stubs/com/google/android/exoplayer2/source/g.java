/** Stand-in for the ExoPlayer media source wrapper handed to the player: exposes the wrapped source's uri. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class g {

    private final ExtractorMediaSource source;

    public g(ExtractorMediaSource source) {
        this.source = source;
    }

    public Uri getUri() {
        return source == null ? null : source.getUri();
    }
}
