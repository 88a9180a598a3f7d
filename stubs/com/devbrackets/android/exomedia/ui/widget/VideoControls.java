// Stand-in for exomedia 4.x com.devbrackets.android.exomedia.ui.widget.VideoControls (4.x is not served; 5.0.0 needs
// androidx.media3, which Maven Central does not serve). It inflates the subclass layout, finds the exomedia_controls_*
// views by name and pauses/seeks/resumes its VideoView around a seek, as 4.x does.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.VideoControlsSeekListener;

public abstract class VideoControls extends RelativeLayout {
    protected TextView currentTimeTextView;
    protected TextView endTimeTextView;
    protected ImageButton playPauseButton;
    protected ProgressBar loadingProgressBar;

    protected VideoView videoView;
    protected VideoControlsSeekListener seekListener;
    protected InternalListener internalListener = new InternalListener();

    protected boolean isVisible = true;
    protected boolean isLoading = false;

    public VideoControls(Context context) {
        super(context);
        View.inflate(context, getLayoutResource(), this);
        retrieveViews();
        registerListeners();
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setSeekListener(VideoControlsSeekListener callbacks) {
        this.seekListener = callbacks;
    }

    public abstract void setPosition(long position);

    public abstract void setDuration(long duration);

    public abstract void updateProgress(long position, long duration, int bufferPercent);

    public abstract void showLoading(boolean initialLoad);

    public abstract void finishLoading();

    protected abstract int getLayoutResource();

    protected abstract void animateVisibility(boolean toVisible);

    protected abstract void updateTextContainerVisibility();

    public void updatePlaybackState(boolean isPlaying) {
        if (playPauseButton != null) {
            playPauseButton.setSelected(isPlaying);
        }
    }

    public void show() {
        animateVisibility(true);
        isVisible = true;
    }

    protected void retrieveViews() {
        currentTimeTextView = (TextView) findViewById(id("exomedia_controls_current_time"));
        endTimeTextView = (TextView) findViewById(id("exomedia_controls_end_time"));
        playPauseButton = (ImageButton) findViewById(id("exomedia_controls_play_pause_btn"));
        loadingProgressBar = (ProgressBar) findViewById(id("exomedia_controls_video_loading"));
    }

    protected void registerListeners() {
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.start();
                        }
                        updatePlaybackState(videoView.isPlaying());
                    }
                }
            });
        }
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    protected class InternalListener implements VideoControlsSeekListener {
        private boolean pausedForSeek = false;

        @Override
        public boolean onSeekStarted() {
            if (videoView == null) {
                return false;
            }
            if (videoView.isPlaying()) {
                pausedForSeek = true;
                videoView.pause();
            }
            show();
            return true;
        }

        @Override
        public boolean onSeekEnded(long seekTime) {
            if (videoView == null) {
                return false;
            }
            videoView.seekTo(seekTime);
            if (pausedForSeek) {
                pausedForSeek = false;
                videoView.start();
            }
            return true;
        }
    }
}
