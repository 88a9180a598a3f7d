/*
 * Chooses one of two home layouts from the "intent_key_home_style" extra and hands the inflated
 * root view to helpers that fill it. Style 1 goes to ForumHomeView alone; otherwise ForumHeader
 * and ForumHomeController share the same root, and the controller also gets the fragment manager.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.home.ForumHeader;
import com.ixdelin.mobile.module.forum.home.ForumHomeController;
import com.ixdelin.mobile.module.forum.home.ForumHomeView;

/**
 * 论坛首页: 默认为 banner、快捷版块和帖子分页; "intent_key_home_style" 为 1 时为版块列表.
 */
public class ForumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1 takes the else branch, including a missing extra, which reads as
        // the default 0.
        if (getIntent().getIntExtra("intent_key_home_style", 0) == 1) {
            setContentView(R.layout.mforum_activity_forum_boards);
            new ForumHomeView(this, findViewById(R.id.root)).init();
        } else {
            setContentView(R.layout.mforum_activity_forum);
            View rootView = findViewById(R.id.root);
            new ForumHeader(this, rootView).init();
            // The sign-in view's visibility is set here once, from the login state at creation
            // time.
            rootView.findViewById(R.id.do_sign_in).setVisibility(AccountManager.getInstance().needsLogin(this) ? View.VISIBLE : View.GONE);
            new ForumHomeController(this, rootView, getSupportFragmentManager()).init();
        }
    }
}
