/*
 * Edits two danmaku settings in the "danmaka_file" preferences. One is an on/off switch under
 * "danmaka_switch", off by default. The other is a count under "danmaka_num", 20 by default. Each
 * control is set from the stored value and writes back on every change, so there is no save step.
 */
package com.ixdelin.mobile.module.live.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.helper.PrefsUtil;
import com.ixdelin.mobile.module.live.R;

/**
 * 弹幕设置：开关（danmaka_switch）与同屏弹幕数（danmaka_num），直播间读取
 */
public class DanmakuSettingsActivity extends LiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mlive_activity_danmaku_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mlive_danmaku_settings_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Switch danmakuSwitch = (Switch) findViewById(R.id.danmaku_settings_switch);
        // Set before the listener is attached, so restoring the stored value does not write it
        // back.
        danmakuSwitch.setChecked(PrefsUtil.getBoolean(this, "danmaka_file", "danmaka_switch", false));
        danmakuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.putBoolean(DanmakuSettingsActivity.this, "danmaka_file", "danmaka_switch", isChecked);
            }
        });

        final TextView numView = (TextView) findViewById(R.id.danmaku_settings_num_text);
        SeekBar numBar = (SeekBar) findViewById(R.id.danmaku_settings_num);
        int num = PrefsUtil.getInt(this, "danmaka_file", "danmaka_num", 20);
        // Applied before the seek bar listener exists, so opening the screen does not rewrite the
        // preference.
        numBar.setProgress(num);
        numView.setText(String.valueOf(num));
        numBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is shown and stored as 1, so the saved count is never below 1, though
                // the bar itself can sit at 0. For example, dragging to 0 shows "1" and saves 1,
                // and dragging to 15 saves 15.
                int value = Math.max(progress, 1);
                numView.setText(String.valueOf(value));
                // fromUser is ignored, so any progress change is written at once.
                PrefsUtil.putInt(DanmakuSettingsActivity.this, "danmaka_file", "danmaka_num", value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
