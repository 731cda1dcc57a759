/** Stand-in for the ExoMedia prepared listener. */
package com.devbrackets.android.exomedia.a;

public interface d_2 {

    /** Called once the media is ready to play. */
    void a();
}
