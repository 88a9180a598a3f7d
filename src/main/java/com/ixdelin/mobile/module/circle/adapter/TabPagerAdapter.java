/*
 * Keeps fragments and tab titles in parallel lists filled by addFragment, so index i in both lists
 * describes the same page of the FragmentPagerAdapter.
 */
package com.ixdelin.mobile.module.circle.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        // Titles longer than five characters are cut to five plus "...", e.g. "Notifications"
        // becomes "Notif..."; shorter titles are kept as they are.
        String trimTitle = title.length() > 5 ? title.substring(0, 5) + "..." : title;
        titles.add(trimTitle);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
