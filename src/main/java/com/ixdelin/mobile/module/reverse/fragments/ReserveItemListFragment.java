package com.ixdelin.mobile.module.reverse.fragments;

import android.content.Context;

import com.ixdelin.mobile.module.reverse.fragments.category.ReserveCategoryFragment;

/**
 * The reserve items of the category in argument "category" (a page of ReserveCategoryPagerAdapter).
 */
public class ReserveItemListFragment extends ReserveCategoryFragment {

    @Override
    public void onAttach(Context context) {
        // This must run before super.onAttach, so anything the base class reads from "id" while
        // attaching already sees the category.
        if (getArguments() != null) {
            getArguments().putString("id", getArguments().getString("category"));
        }
        super.onAttach(context);
    }
}
