/** Stand-in for the ExoPlayer default extractors factory: the media player picks the format itself. */
package com.google.android.a.d;

public class c_2 {

    public c_2() {
    }
}
