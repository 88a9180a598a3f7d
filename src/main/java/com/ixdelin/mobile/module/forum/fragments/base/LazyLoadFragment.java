/*
 * Puts off loadData until the fragment is actually shown, then passes the show on to its child
 * fragments. There are two entry paths. ViewPager-style visibility goes through setUserVisibleHint
 * or onActivityCreated into lazyLoad, which needs the activity created, the fragment visible and
 * any parent visible. Show and hide transactions go through onHiddenChanged into onShowLazyLoad,
 * which checks only the parent's hidden state. Both paths share dataLoaded, so data loads once
 * unless isReloadEnabled returns true.
 */
package com.ixdelin.mobile.module.forum.fragments.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.List;

@SuppressWarnings("unused")
public abstract class LazyLoadFragment extends BaseFragment {

    protected abstract void loadData() throws NullPointerException;

    /**
     * Override this to return true to call loadData on every qualifying visibility or show event,
     * not just the first.
     */
    protected boolean isReloadEnabled() {
        return false;
    }

    public abstract void initListeners();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility before trying to load, so lazyLoad sees the current hint.
        userVisible = isVisibleToUser;
        lazyLoad();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // super.onActivityCreated has already run initData by this point, so loadData always comes
        // after initData.
        activityCreated = true;
        lazyLoad();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden){
            onShowLazyLoad();
        }
    }
    
    private boolean isParentVisible(){
        Fragment parent = getParentFragment();
        // Reads as parent == null || (parent is a LazyLoadFragment && parent.userVisible); a
        // parent of any other Fragment type counts as not visible, so lazyLoad returns early.
        return  parent == null || parent instanceof LazyLoadFragment && ((LazyLoadFragment) parent).userVisible;
    }
    
    private void dispatchVisibleToChildren(){
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList.isEmpty())
            return;
        for (Fragment fragment : fragmentList) {
            // Only children already marked visible are retried; their own earlier lazyLoad may
            // have stopped because this parent was not yet visible.
            if (fragment instanceof LazyLoadFragment && ((LazyLoadFragment) fragment).userVisible) {
                ((LazyLoadFragment)fragment).lazyLoad();
            }
        }
    }

    public void lazyLoad(){
        if (!activityCreated || !userVisible || !isParentVisible())
            return;
        // dataLoaded is set only after loadData returns, so if loadData throws, the next event
        // tries again and the children are not notified.
        if (isReloadEnabled() || !dataLoaded){
            loadData();
            dataLoaded = true;
            dispatchVisibleToChildren();
        }
    }
    
    private void dispatchHiddenToChildren(){
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList.isEmpty())
            return;
        for (Fragment fragment : fragmentList) {
            // Only children that are not themselves hidden get the show event.
            if (fragment instanceof LazyLoadFragment && !((LazyLoadFragment) fragment).hidden) {
                ((LazyLoadFragment)fragment).onShowLazyLoad();
            }
        }
    }
    
    private boolean isParentHidden(){
        Fragment parent = getParentFragment();
        if (parent==null)
            return false;
        // A non-null parent that is not a LazyLoadFragment counts as hidden, so onShowLazyLoad
        // does nothing under such a parent.
        return  !(parent instanceof LazyLoadFragment) || ((LazyLoadFragment) parent).hidden;
    }
    
    /**
     * Unlike lazyLoad, this path checks neither activityCreated nor userVisible, only whether the
     * parent is hidden and whether data is loaded.
     */
    public void onShowLazyLoad() {
        if (isParentHidden())
            return;
        if (isReloadEnabled() || !dataLoaded){
            loadData();
            dataLoaded = true;
            dispatchHiddenToChildren();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
