/*
 * Gives the store module's pages a shared toolbar whose navigation button calls onBackPressed, and
 * one call that loads the shared container layout and then sets up that toolbar.
 */
package com.ixdelin.mobile.module.business.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.business.R;

/**
 * 商城模块页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /** 标题栏：返回键 + 标题 */
    protected void setupToolbar(CharSequence title) {
        // A layout containing R.id.toolbar must already be set; setContentWithContainer keeps that
        // order by calling setContentView first.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** 标题栏 + 放一个 Fragment 的容器 */
    protected void setContentWithContainer(CharSequence title) {
        setContentView(R.layout.mbusiness_activity_container);
        setupToolbar(title);
    }
}
