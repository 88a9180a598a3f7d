/*
 * Shows the circles of one user. The user arrives as a serializable extra and supplies the title,
 * and its id goes to a CircleListFragment under the "user_id" argument so the list loads only that
 * user's circles.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.fragments.CircleListFragment;
import com.ixdelin.mobile.module.circle.models.User;

/**
 * A user's circles (extra "intent_key_user").
 */
public class UserCircleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcircle_activity_fragment_host);
        User user = (User) getIntent().getSerializableExtra("intent_key_user");
        setTitle(user.getNickname());
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the one already there and adding again would stack a second list.
        // commitNow runs the add before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.circle_fragment_container, CircleListFragment.newInstance(CircleListFragment.ARG_USER_ID, user.getId()))
                    .commitNow();
        }
    }
}
