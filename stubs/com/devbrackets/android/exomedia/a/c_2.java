package com.devbrackets.android.exomedia.a;

/** Stand-in for the ExoMedia error listener. */
public interface c_2 {

    /** Called when the media cannot be loaded or played; returns whether the error was handled. */
    boolean a(Exception e);
}
