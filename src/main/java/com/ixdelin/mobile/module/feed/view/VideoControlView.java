/*
 * Customizes ExoMedia's mobile video controls with its own layout, a seek bar that follows
 * playback and buffering, and its own loading indicator handling. retrieveViews finds the seek bar
 * and registerListeners attaches SeekListener to it, so both must run before any progress update.
 * While the user drags, the shared userSeeking flag makes updateProgress skip its writes, so the
 * thumb is not pulled back under the finger. When the drag ends, the last dragged position goes to
 * the external seek listener, or to the internal one if there is none or it declines.
 */
package com.ixdelin.mobile.module.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.ixdelin.mobile.module.feed.R;

/*
 *自定义视频播放控件
 */
public class VideoControlView extends VideoControlsMobile {

    /**
     * Looked up in retrieveViews; null until then, so setPosition, updateProgress and setDuration
     * depend on that lookup having run.
     */
    protected SeekBar seekBar;
    /**
     * Set on touch start and cleared on touch stop by SeekListener; read by updateProgress.
     */
    protected boolean userSeeking = false;

    public VideoControlView(Context context) {
        super(context);
    }

    @Override
    protected void retrieveViews() {
        super.retrieveViews();
        seekBar = (SeekBar) findViewById(R.id.exomedia_controls_video_seek);
    }

    @Override
    public void setPosition(long position) {
        currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        // Progress is in milliseconds, the same unit as the max set in setDuration, narrowed to
        // int.
        seekBar.setProgress((int) position);
    }

    @Override
    public void updateProgress(long position, long duration, int bufferPercent) {
        if (!userSeeking) {
            // Buffered part scaled from a percentage to the bar's range: max 60000 ms and
            // bufferPercent 25 give 60000 * 0.25 = 15000.
            seekBar.setSecondaryProgress((int) (seekBar.getMax() * (bufferPercent / 100f)));
            seekBar.setProgress((int) position);

            currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        }
    }

    @Override
    public void setDuration(long duration) {
        // The text and max are only rewritten when the duration actually changes.
        if (duration != seekBar.getMax()) {
            endTimeTextView.setText(TimeFormatUtil.formatMs(duration));
            seekBar.setMax((int) duration);
        }
    }

    /**
     * Empty override, so the base class's visibility animation does not run for these controls.
     */
    @Override
    protected void animateVisibility(boolean isVisible) {

    }

    /**
     * Empty override, so the base class's text container visibility handling does not run.
     */
    @Override
    protected void updateTextContainerVisibility() {

    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        seekBar.setOnSeekBarChangeListener(new SeekListener());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.mfeed_exomedia_custom_control;
    }

    protected class SeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Last position the user dragged to, in milliseconds; reported when the touch ends.
         */
        private long lastProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic progress changes from updateProgress and setPosition are ignored here.
            if (!fromUser) {
                return;
            }

            // We want to wait until the seek has been released to actually seek, but still want the textual
            // hint to update so the user knows where they are seeking to
            lastProgress = progress;
            if (currentTimeTextView != null) currentTimeTextView.setText(TimeFormatUtil.formatMs(lastProgress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;

            // The external seekListener gets the first chance; if it is null or returns false, the
            // internal listener handles the seek start.
            if (seekListener == null || !seekListener.onSeekStarted()) internalListener.onSeekStarted();

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;

            // Same hand-off as onStartTrackingTouch, passing the dragged position so the actual
            // seek happens only on release.
            if (seekListener == null || !seekListener.onSeekEnded(lastProgress)) internalListener.onSeekEnded(lastProgress);
        }
    }

    @Override
    public void showLoading(boolean animate) {
        // The guard makes repeated calls no-ops, so the toggle below always sets isLoading to
        // true.
        if (isLoading) return;

        isLoading = !isLoading;

        loadingProgressBar.setVisibility(View.VISIBLE);

        show();
    }

    @Override
    public void finishLoading() {
        // Mirrors showLoading: returns unless loading, so the toggle always sets isLoading back to
        // false.
        if (!isLoading) return;

        isLoading = !isLoading;

        loadingProgressBar.setVisibility(View.GONE);

        // Restores the play or pause state from the video view; with no video view it is treated
        // as not playing.
        updatePlaybackState(videoView != null && videoView.isPlaying());
    }
}
