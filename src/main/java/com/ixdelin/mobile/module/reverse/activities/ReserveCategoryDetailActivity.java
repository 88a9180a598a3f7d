/*
 * Shows the reserve items of one leaf category by hosting a ReserveCategoryFragment built from the
 * intent's id and mallId extras, with the title extra as the screen title.
 */
package com.ixdelin.mobile.module.reverse.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.fragments.category.ReserveCategoryFragment;

/**
 * The reserve items of a category without children {mallId, id, title}.
 */
public class ReserveCategoryDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_activity_fragment_host);
        setTitle(getIntent().getStringExtra("title"));
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reserve_fragment_container, ReserveCategoryFragment.newInstance(
                            getIntent().getStringExtra("id"), getIntent().getStringExtra("mallId"), false, 0, 0))
                    .commitNow();
        }
    }
}
