// Stand-in for exomedia 4.x com.devbrackets.android.exomedia.listener.VideoControlsSeekListener (see TimeFormatUtil).
package com.devbrackets.android.exomedia.listener;

public interface VideoControlsSeekListener {
    boolean onSeekStarted();

    boolean onSeekEnded(long seekTime);
}
