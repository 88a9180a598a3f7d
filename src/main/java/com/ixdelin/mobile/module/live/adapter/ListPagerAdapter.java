/*
 * Serves pages to a ViewPager from two parallel lists, one of ListViews and one of titles, that
 * addPage extends together. Each page view is also the key object, so isViewFromObject compares by
 * identity.
 */
package com.ixdelin.mobile.module.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListPagerAdapter extends PagerAdapter {

    private List<ListView> pages;
    private List<String> titles;

    public ListPagerAdapter() {
        pages = new ArrayList<>();
        titles = new ArrayList<>();

    }
    public void addPage(ListView pageView, String title){
        pages.add(pageView);
        titles.add(title);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the stored view itself; the same ListView is re-added each time the pager
        // instantiates this position.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-instantiate all pages on
        // notifyDataSetChanged, so newly added pages appear.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
