package com.ixdelin.mobile.module.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.devbrackets.android.exomedia.b.f;
import com.devbrackets.android.exomedia.ui.widget.a_2;
import com.ixdelin.mobile.module.feed.R;

/*
 *自定义视频播放控件
 */
public class VideoControlView extends a_2 {

    protected SeekBar seekBar;
    protected boolean userSeeking = false;

    public VideoControlView(Context context) {
        super(context);
    }

    @Override
    protected void f() {
        super.f();
        seekBar = (SeekBar) findViewById(R.id.exomedia_controls_video_seek);
    }

    @Override
    public void setPosition(long position) {
        a.setText(f.a(position));
        seekBar.setProgress((int) position);
    }

    @Override
    public void a(long position, long duration, int bufferPercent) {
        if (!userSeeking) {
            seekBar.setSecondaryProgress((int) (seekBar.getMax() * (bufferPercent / 100f)));
            seekBar.setProgress((int) position);

            a.setText(f.a(position));
        }
    }

    @Override
    public void setDuration(long duration) {
        if (duration != seekBar.getMax()) {
            b.setText(f.a(duration));
            seekBar.setMax((int) duration);
        }
    }

    @Override
    protected void a(boolean isVisible) {

    }

    @Override
    protected void a() {

    }

    @Override
    protected void g() {
        super.g();
        seekBar.setOnSeekBarChangeListener(new SeekListener());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.mfeed_exomedia_custom_control;
    }

    protected class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private long lastProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }

            // We want to wait until the seek has been released to actually seek, but still want the textual
            // hint to update so the user knows where they are seeking to
            lastProgress = progress;
            if (a != null) a.setText(f.a(lastProgress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;

            if (q == null || !q.f()) t.f();

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;

            if (q == null || !q.a(lastProgress)) t.a(lastProgress);
        }
    }

    @Override
    public void e(boolean animate) {
        if (w) return;

        w = !w;

        i.setVisibility(View.VISIBLE);

        b();
    }

    @Override
    public void o() {
        if (!w) return;

        w = !w;

        i.setVisibility(View.GONE);

        b(p != null && p.c());
    }
}
