/** Stand-in for the ExoMedia error listener. */
package com.devbrackets.android.exomedia.a;

public interface c_2 {

    /** Called when the media cannot be loaded or played; returns whether the error was handled. */
    boolean a(Exception e);
}
