/** Stand-in for the ExoMedia completion listener. */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {

    /** Called when playback reaches the end. */
    void onCompletion();
}
