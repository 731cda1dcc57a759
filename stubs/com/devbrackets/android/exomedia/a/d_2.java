package com.devbrackets.android.exomedia.a;

/** Stand-in for the ExoMedia prepared listener. */
public interface d_2 {

    /** Called once the media is ready to play. */
    void a();
}
