/**
 * Stand-in for the ExoMedia audio player: hands playback to one android.media.MediaPlayer.
 * Calls that the media player does not allow in its current state are ignored.
 */
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.source.g;

public class EMAudioPlayer {

    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int COMPLETED = 6;
    private static final int STOPPED = 7;
    private static final int ERROR = 8;
    private static final int RELEASED = 9;

    private final Context context;
    private final MediaPlayer mediaPlayer;
    private int state = IDLE;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    public EMAudioPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A prepare that was cancelled by a reset or stop is not reported.
                if (state != PREPARING) {
                    return;
                }
                state = PREPARED;
                mediaPlayer.setVolume(leftVolume, rightVolume);
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (state != STARTED) {
                    return;
                }
                state = COMPLETED;
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (state == RELEASED) {
                    return true;
                }
                state = ERROR;
                reportError(new Exception("what=" + what + ", extra=" + extra));
                // Handled here, so the media player does not also report a completion.
                return true;
            }
        });
    }

    /** Whether the media is playing. */
    public boolean isPlaying() {
        if (state != STARTED) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    /** Duration in ms, 0 when no media is prepared. */
    public long getDuration() {
        if (!isPrepared() && state != STOPPED) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /** Current position in ms, 0 when no media is prepared. */
    public long getCurrentPosition() {
        if (!isPrepared() && state != STOPPED) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /** Sets the volume; it is kept and applied again once new media is prepared. */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (state == IDLE || state == INITIALIZED || state == STOPPED || isPrepared()) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /** Seeks to the position in ms. */
    public void seekTo(long ms) {
        // A seek made before the media is prepared is dropped here, whereas ExoPlayer keeps it and
        // starts from that position.
        if (isPrepared()) {
            mediaPlayer.seekTo((int) ms);
        }
    }

    /** Starts or resumes playback. */
    public void start() {
        // Before the media is prepared the call is dropped, unlike ExoMedia, whose start only
        // tells ExoPlayer to play when ready, so an early start still plays once preparing ends.
        if (isPrepared()) {
            mediaPlayer.start();
            state = STARTED;
        }
    }

    /** Pauses playback. */
    public void pause() {
        if (state == STARTED) {
            mediaPlayer.pause();
            state = PAUSED;
        }
    }

    /** Stops playback; the media has to be prepared again before it can play. */
    public void stopPlayback() {
        if (isPrepared()) {
            mediaPlayer.stop();
            state = STOPPED;
        } else if (state == INITIALIZED || state == PREPARING) {
            // The media player cannot stop before it is prepared; dropping the source ends it too.
            mediaPlayer.reset();
            state = IDLE;
        }
    }

    /** Drops the media so a new one can be set. */
    public void reset() {
        if (state != RELEASED && state != IDLE) {
            mediaPlayer.reset();
            state = IDLE;
        }
    }

    /** Frees the media player; the player cannot be used afterwards. */
    public void release() {
        if (state != RELEASED) {
            mediaPlayer.release();
            state = RELEASED;
        }
    }

    /** Sets the media to play: the uri if given, else the one inside the media source. */
    public void setDataSource(Uri uri, g mediaSource) {
        if (state == RELEASED) {
            return;
        }
        reset();
        Uri target = uri != null ? uri : (mediaSource != null ? mediaSource.getUri() : null);
        if (target == null) {
            reportError(new IllegalArgumentException("No media uri"));
            return;
        }
        try {
            mediaPlayer.setDataSource(context, target);
            state = INITIALIZED;
        } catch (Exception e) {
            mediaPlayer.reset();
            state = IDLE;
            reportError(e);
        }
    }

    /** Starts preparing the media set last; the prepared listener is called when it is ready. */
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            return;
        }
        try {
            state = PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            mediaPlayer.reset();
            state = IDLE;
            reportError(e);
        }
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private boolean isPrepared() {
        return state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED;
    }

    private void reportError(Exception e) {
        if (errorListener != null) {
            errorListener.onError(e);
        } else {
            e.printStackTrace();
        }
    }
}
