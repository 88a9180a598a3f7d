/*
 * Pages through a fixed list of prebuilt GridViews in a ViewPager. Each GridView is both the view
 * added to the container and the key object for its page.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GridPagerAdapter extends PagerAdapter {
    private List<GridView> pages;

    public GridPagerAdapter(List<GridView> pages) {
        super();
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returning the GridView itself as the key is what lets isViewFromObject match views by
        // identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the GridView that instantiateItem returned, so it can be removed
        // directly as a View.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    // Always report pages as changed so they are rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
