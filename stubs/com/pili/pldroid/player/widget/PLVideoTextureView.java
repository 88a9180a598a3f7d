// Stand-in for PLDroid player com.pili.pldroid.player.widget.PLVideoTextureView (not served): a plain view, not a
// player. It takes a path, reports prepared (a URL with a scheme, or a file that exists) or ERROR_CODE_OPEN_FAILED
// to its listeners on the main thread, and keeps the play/pause/seek state; it decodes nothing, so it reports no
// video size, a duration of 0 and no completion.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.File;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLOnPreparedListener preparedListener;
    private PLOnErrorListener errorListener;
    private String path;
    private boolean playing;
    private long position;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayAspectRatio(int ratio) {
        // nothing is drawn
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        // never called: the stand-in has no media that could end
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        // never called: the stand-in reports no info events
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        // never called: the stand-in decodes no frames
    }

    public void setMediaController(IMediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setVideoPath(String path) {
        handler.removeCallbacksAndMessages(null);
        this.path = path;
        position = 0;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final boolean ok = Uri.parse(path).getScheme() != null || new File(path).exists();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok && preparedListener != null) {
                    // Prepared time is always 0 because no stream is opened.
                    preparedListener.onPrepared(0);
                } else if (!ok) {
                    playing = false;
                    if (errorListener != null) {
                        errorListener.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
                    }
                }
            }
        });
    }

    public void start() {
        playing = !TextUtils.isEmpty(path);
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        path = null;
        playing = false;
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        // Always 0 here, unlike PLDroid, which gives the stream's length once it is prepared.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void seekTo(long pos) {
        // Only stores the position, which never advances while playing, unlike the real player.
        position = pos;
    }
}
