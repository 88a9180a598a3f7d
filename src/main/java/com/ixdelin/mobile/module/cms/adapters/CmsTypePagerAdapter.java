/*
 * Supplies one CmsListFragment page per CMS type and uses the type name as the tab title.
 * FragmentStatePagerAdapter calls getItem to build each page's fragment when it needs one.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixdelin.mobile.module.cms.fragments.CmsListFragment;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.pay.CmsSettings;

import java.util.ArrayList;

public class CmsTypePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<CmsType> types;

    /**
     * Passed through to every flagged fragment. It stays false when the two-argument constructor
     * is used.
     */
    private boolean flagEnabled;

    public CmsTypePagerAdapter(FragmentManager fm, ArrayList<CmsType> types, boolean flagEnabled) {
        this(fm, types);
        this.flagEnabled = flagEnabled;
    }

    public CmsTypePagerAdapter(FragmentManager fm, ArrayList<CmsType> types) {
        super(fm);
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {
        CmsType type = types.get(position);
        // Under list style 2, a type with an empty id gets the plain instance with false. Every
        // other case gets the flagged instance, whose second argument is true unless the type's
        // flag equals 1.
        if (CmsSettings.getListStyle() == 2 && TextUtils.isEmpty(type.getId())) {
            return CmsListFragment.newInstance(type.getId(), false);
        }
        return CmsListFragment.newFlaggedInstance(type.getId(), type.getFlag() != 1, flagEnabled);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }
}
