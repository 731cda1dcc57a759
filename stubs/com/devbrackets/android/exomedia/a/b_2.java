package com.devbrackets.android.exomedia.a;

/** Stand-in for the ExoMedia completion listener. */
public interface b_2 {

    /** Called when playback reaches the end. */
    void a();
}
