/*
 * Supplies the fragments and optional titles for a store page's tabs by position, and lets the
 * whole fragment list be swapped.
 */
package com.ixdelin.mobile.module.business.adapters.chainstores;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店页的 tab 页
 */
public class ShopPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * Without titles an empty list is used, so getPageTitle returns null for every page.
     */
    public ShopPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, new ArrayList<String>());
    }

    public ShopPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // Only the visible page's fragment is moved to resumed; the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /**
     * Returns the list itself, so entries the caller adds show up as page titles.
     */
    public List<String> getTitles() {
        return titles;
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
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so after setFragments the pager removes its
        // pages and instantiates them again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}
