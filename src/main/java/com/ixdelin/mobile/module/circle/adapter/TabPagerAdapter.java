package com.ixdelin.mobile.module.circle.adapter;

import androidx.fragment.app.d_2;
import androidx.fragment.app.n;
import androidx.fragment.app.r;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends r {

    private final List<d_2> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(n fm) {
        super(fm);
    }

    public void addFragment(d_2 fragment, String title) {
        fragments.add(fragment);
        String trimTitle = title.length() > 5 ? title.substring(0, 5) + "..." : title;
        titles.add(trimTitle);
    }

    @Override
    public d_2 a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }

}
