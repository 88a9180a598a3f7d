/*
 * Plays one audio source at a time through a single MediaPlayer that is created on first use and
 * shared by every caller of getInstance. play sets the source and starts playback once
 * asynchronous preparation finishes. stop halts playback, and reset returns the player to its idle
 * state. MediaPlayer accepts setDataSource only when idle, so reset must come before the next
 * play. Otherwise the IllegalStateException is caught and reported to the error listener.
 */
package com.ixdelin.mobile.module.common.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * One MediaPlayer for voice messages.
 */
public class AudioPlayer {
    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void play(Context context, Uri uri, MediaPlayer.OnErrorListener onErrorListener,
                     MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure from setDataSource or prepareAsync is reported through the same listener
            // as playback errors, with MEDIA_ERROR_UNKNOWN and extra 0, so onErrorListener must
            // not be null.
            onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void stop() {
        // Acts only while playing, so a player that is still preparing or is paused is left as it
        // is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }
}
