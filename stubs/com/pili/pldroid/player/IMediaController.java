// Stand-in for PLDroid player com.pili.pldroid.player.IMediaController (not served): the controller a video view drives.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setEnabled(boolean enabled);

    void setAnchorView(View view);

    interface MediaPlayerControl {
        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);
    }
}
