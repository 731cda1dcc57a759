package com.google.android.a.d;

/** Stand-in for the ExoPlayer default extractors factory: the media player picks the format itself. */
public class c_2 {

    public c_2() {
    }
}
