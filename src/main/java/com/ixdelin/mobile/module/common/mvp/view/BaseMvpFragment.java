package com.ixdelin.mobile.module.common.mvp.view;

import android.view.View;

import com.ixdelin.mobile.module.common.mvp.presenter.BasePresenter;

/**
 * The MVP fragment base under the name mvp.view, whose subclasses name the hooks initPresenter() and
 * initView(View) (see base.mvp.BaseMvpFragment).
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends com.ixdelin.mobile.module.common.base.mvp.BaseMvpFragment<P> {

    /**
     * Subclasses implement these two; the base hooks createPresenter() and initViews(View) below
     * forward to them.
     */
    protected abstract void initPresenter();

    protected abstract void initView(View view);

    @Override
    protected void createPresenter() {
        initPresenter();
    }

    @Override
    protected void initViews(View root) {
        initView(root);
    }
}
