/*
 * Keeps a seek bar and a "position/total" label in step with the player set through
 * setMediaPlayer. A handler message with what 1 polls the player about once a second, aligned to
 * whole seconds. Polling stops once playback is within a second of the end, while the user drags,
 * or after release. Once the duration is known, the bar works in seconds for media under 100
 * seconds and in hundredths of the duration otherwise. Of the IMediaController methods, only
 * setMediaPlayer and isShowing do anything.
 */
package com.ixdelin.mobile.module.live.widgets;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.pili.pldroid.player.IMediaController;

/**
 * 播放器进度条的控制
 */
public class PlayerProgressController implements IMediaController {
    private SeekBar seekBar;
    private TextView timeText;
    /**
     * Duration divided by 100, in ms. It stays 0 until the player reports a duration, and a value
     * under 1000 selects the seconds scale.
     */
    private long progressStep;
    private long duration;
    private MediaPlayerControl player;
    private boolean dragging;
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long pos = updateProgress();
                    if (!dragging && player != null) {
                        msg = obtainMessage(1);
                        ToastUtils.log("mPlayer.getCurrentPosition():" + player.getCurrentPosition());
                        ToastUtils.log("mPlayer.mDuration:" + duration);
                        // End check: with duration 60000 and position 59500 the gap is 500, so no
                        // next message is sent and polling stops.
                        if (player != null && duration > 0 && (duration - player.getCurrentPosition()) < 1000) {
                            //播放完成
                            break;
                        }
                        // Position 12300 gives a 700 ms delay, so the next tick lands on 13000 and
                        // the label changes on whole seconds.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    public PlayerProgressController(SeekBar seekBar, TextView timeText) {
        this.seekBar = seekBar;
        this.timeText = timeText;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                progressHandler.removeMessages(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seconds scale: progress 45 seeks to 45000 ms. Percent scale: duration 600000 and
                // progress 25 seek to 150000. player must be set before a drag ends.
                if (progressStep > 0 && progressStep < 1000) {
                    player.seekTo(seekBar.getProgress() * 1000);
                } else {
                    player.seekTo(duration * seekBar.getProgress() / 100);
                }
                // Clears any queued tick so only one polling chain resumes, one second later.
                progressHandler.removeMessages(1);
                dragging = false;
                progressHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
            }
        });
    }

    private void updateTimeText() {
        timeText.setText(formatTime(player.getCurrentPosition()).concat("/").concat(formatTime(player.getDuration())));
        // Runs once, at the first call where the player reports a positive duration. A duration of
        // 90000 gives a step of 900 and a max of 90 seconds. A duration of 300000 gives a step of
        // 3000, leaves the max as it was, and makes progress equal to position / 3000.
        if (progressStep <= 0 && player.getDuration() > 0) {
            duration = player.getDuration();
            progressStep = duration / 100;
            if (progressStep < 1000) {
                seekBar.setMax((int) duration / 1000);
            }
        }
    }

    /**
     * Gives HH:MM:SS with zero-padded minutes and seconds. Hours are neither padded nor wrapped,
     * so 3725000 ms gives "1:02:05", and anything under an hour shows "00" hours.
     */
    private String formatTime(long millis) {
        long seconds = millis / 1000;
        String second = String.valueOf(seconds % 60);
        if (seconds % 60 < 10) {
            second = "0".concat(String.valueOf(seconds % 60));
        }

        String minute = null;
        if (seconds / 60 > 0)
            minute = String.valueOf((seconds / 60) % 60);
        if ((seconds / 60) % 60 < 10) {
            minute = "0".concat(String.valueOf((seconds / 60) % 60));
        }

        String hour = null;
        if ((seconds / 60) / 60 > 0)
            hour = String.valueOf((seconds / 60) / 60);
        return (TextUtils.isEmpty(hour) ? "00" : hour) + ":" + (TextUtils.isEmpty(minute) ? "00" : minute) + ":" + (TextUtils.isEmpty(second) ? "00" : second);
    }

    private long updateProgress() {
        // Returns 0 when there is no player or during a drag, and the handler then treats that as
        // position 0 for its delay.
        if (player == null || dragging) {
            return 0;
        }
        long pos = player.getCurrentPosition();
        if (seekBar != null) {
            // The bar moves only once the scale is known and the position is positive; the label
            // is refreshed either way.
            if (progressStep > 0 && pos > 0) {
                if (progressStep < 1000) {
                    seekBar.setProgress((int) (pos / 1000));
                } else {
                    seekBar.setProgress((int) (pos / progressStep));
                }
            }
        }

        updateTimeText();
        return pos;
    }

    /** 页面销毁时停止进度刷新 */
    public void release() {
        progressHandler.removeMessages(1);
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isShowing() {
        return true;
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        // Refreshes the label at once and starts polling one second later.
        this.player = player;
        updateTimeText();
        progressHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void show() {

    }

    @Override
    public void show(int i) {

    }
}
