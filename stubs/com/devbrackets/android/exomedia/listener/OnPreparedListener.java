/** Stand-in for the ExoMedia prepared listener. */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    /** Called once the media is ready to play. */
    void onPrepared();
}
