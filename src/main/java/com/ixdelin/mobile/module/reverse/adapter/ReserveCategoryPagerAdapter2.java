/*
 * Supplies one ReserveListFragment page per category, titled with the category name.
 * FragmentStatePagerAdapter may destroy pages and ask for them again, so getItem builds a new
 * fragment each time and passes everything it needs as arguments.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixdelin.mobile.module.reverse.api.ReserveApiManager;
import com.ixdelin.mobile.module.reverse.fragments.ReserveListFragment;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.ArrayList;

public class ReserveCategoryPagerAdapter2 extends FragmentStatePagerAdapter {

    private ArrayList<ReserveCategory> categories;

    public ReserveCategoryPagerAdapter2(FragmentManager fm, ArrayList<ReserveCategory> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        ReserveCategory category = categories.get(position);
        ReserveListFragment fragment = new ReserveListFragment();
        Bundle bundle = new Bundle();
        // The category id is the only argument set for every page.
        bundle.putString("category", category.getId());
        // A default sort is passed only when ReserveApiManager has no custom sort; otherwise the
        // sort key is left out of the bundle.
        if (TextUtils.isEmpty(ReserveApiManager.getInstance().getCustomSort())) {
            bundle.putString("sort", "priorOrder,-stickTime,-createdAt");
        }
        fragment.setArguments(bundle);

        return fragment;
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
