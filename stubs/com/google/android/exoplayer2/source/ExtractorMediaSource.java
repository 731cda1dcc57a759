/** Stand-in for the ExoPlayer extractor media source: carries the uri to play. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource {

    /** Listener for the source's loading events; none are sent. */
    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        // Only the uri is kept; ExoPlayer's source loads through the factories and reports load
        // errors to the listener.
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
