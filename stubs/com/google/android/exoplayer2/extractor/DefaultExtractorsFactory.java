/** Stand-in for the ExoPlayer default extractors factory: the media player picks the format itself. */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
