/** Stand-in for the ExoMedia completion listener. */
package com.devbrackets.android.exomedia.a;

public interface b_2 {

    /** Called when playback reaches the end. */
    void a();
}
