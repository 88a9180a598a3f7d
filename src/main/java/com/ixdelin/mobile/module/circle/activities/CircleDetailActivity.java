/*
 * Hosts one circle list fragment and passes the circle id to it as an argument. It picks the
 * following variant when the friend-circle flag is set.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.fragments.CircleListFragment;
import com.ixdelin.mobile.module.circle.fragments.FollowingFragment;

/**
 * One circle (extra "intent_key_circle_id"; "intent_key_friend_circle" when it is in the friends' timeline).
 */
public class CircleDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcircle_activity_fragment_host);
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            // FollowingFragment is a subtype of CircleListFragment, so both fit in the same
            // variable and get the same argument key.
            CircleListFragment fragment = getIntent().getBooleanExtra("intent_key_friend_circle", false)
                    ? new FollowingFragment() : new CircleListFragment();
            Bundle args = new Bundle();
            args.putString(CircleListFragment.ARG_CIRCLE_ID, getIntent().getStringExtra("intent_key_circle_id"));
            fragment.setArguments(args);
            // commitNow attaches the fragment synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.circle_fragment_container, fragment)
                    .commitNow();
        }
    }
}
