/*
 * Builds one pager page per category and uses the category name as the page title. Categories
 * flagged as having sub-categories open a SecondaryCategoryFragment, and all others open a
 * ReserveItemListFragment. Both fragments receive the category id under the "category" argument
 * key.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdelin.mobile.module.reverse.fragments.ReserveItemListFragment;
import com.ixdelin.mobile.module.reverse.fragments.SecondaryCategoryFragment;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.ArrayList;

/**
 * 预约分类页面适配器
 */
public class ReserveCategoryPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<ReserveCategory> categories;

    public ReserveCategoryPagerAdapter(FragmentManager fm,ArrayList<ReserveCategory> categories) {
        super(fm);
        this.categories = categories;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so each
     * call builds a new fragment with fresh arguments.
     */
    @Override
    public Fragment getItem(int position) {
        ReserveCategory category = categories.get(position);
        if (category.isHasSecondary()) {
            SecondaryCategoryFragment  fragment = new SecondaryCategoryFragment ();
            Bundle bundle = new Bundle();
            bundle.putString("category", category.getId());
            fragment.setArguments(bundle);
            return fragment;
        } else {
            ReserveItemListFragment fragment = new ReserveItemListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category", category.getId());
            // The item list page also gets two boolean flags that the secondary page does not.
            bundle.putBoolean("bbc_module", true);
            bundle.putBoolean("itemLayout", true);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

}
