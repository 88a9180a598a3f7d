// Stand-in for exomedia 4.x com.devbrackets.android.exomedia.ui.widget.VideoView (see TimeFormatUtil): no player,
// it keeps the play state and position the controls set.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class VideoView extends RelativeLayout {
    private boolean playing;
    private long position;

    public VideoView(Context context) {
        super(context);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(long milliseconds) {
        position = milliseconds;
    }

    public long getCurrentPosition() {
        return position;
    }
}
