/*
 * Supplies the search screen's tab fragments from a list the caller builds, and titles each tab by
 * its position as board, post or user.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdelin.mobile.module.forum.R;

import java.util.ArrayList;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Fragment> fragments;

    public SearchPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);

        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only asks for a fragment when the FragmentManager does not already
        // hold one for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        // Titles are tied to positions 0 to 2, so the fragments list must be in board, post, user
        // order. Any further position gets an empty title.
        switch (position) {
            case 0:
                title = context.getString(R.string.forum_activity_search_tab_board);
                break;
            case 1:
                title = context.getString(R.string.forum_activity_search_tab_post);
                break;
            case 2:
                title = context.getString(R.string.forum_activity_search_tab_user);
                break;
            default:
                title = "";
        }
        return title;
    }
}
