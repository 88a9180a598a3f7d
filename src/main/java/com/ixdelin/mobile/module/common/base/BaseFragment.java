package com.ixdelin.mobile.module.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Fragment base: tells subclasses when they become visible to the user (setUserVisible, as a pager tab)
 * or shown again (onShow, after being hidden); isPrepared is true once the view is created.
 */
public class BaseFragment extends Fragment {
    /**
     * Set once the view exists and never cleared here. setUserVisible may arrive before that, so
     * check this first.
     */
    protected boolean isPrepared;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setUserVisible(isVisibleToUser);
    }

    public void setUserVisible(boolean isVisibleToUser) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only show and hide transactions land here, not pager swipes.
        if (!hidden) {
            onShow();
        }
    }

    public void onShow() {
    }

    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }
}
