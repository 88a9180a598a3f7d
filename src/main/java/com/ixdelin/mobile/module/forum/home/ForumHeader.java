/*
 * Wires the forum header inside a given root view: it binds the toolbar title through TitleBinder,
 * opens SearchActivity when the toolbar's search view is tapped, and starts the login flow from
 * the sign-in view. The constructor only stores the context and view. Nothing is wired until
 * init() runs, and init() expects rootView to contain the toolbar and the do_sign_in view.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.common.helper.TitleBinder;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.SearchActivity;

public class ForumHeader {

    private Context context;
    private View rootView;

    public ForumHeader(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void init() {
        setupToolbar(rootView);

        rootView.findViewById(R.id.do_sign_in).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginLauncher.loginWithAliAuth(context);
            }
        });
    }

    /**
     * The title and search views are looked up under the toolbar rather than under rootView, so
     * both ids must sit inside the toolbar layout or the casts and listener calls fail.
     */
    private void setupToolbar(View rootView) {
        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title);
        TitleBinder.setTitleView(context, titleView, R.bool.hidden_nav_title_forum, R.string.activity_main_tab_forum, R.string.activity_main_nav_forum);
        toolbar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SearchActivity.class));
            }
        });
    }

}
