/** Stand-in for the ExoMedia error listener. */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {

    /** Called when the media cannot be loaded or played; returns whether the error was handled. */
    boolean onError(Exception e);
}
