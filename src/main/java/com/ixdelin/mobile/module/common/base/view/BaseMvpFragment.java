package com.ixdelin.mobile.module.common.base.view;

import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;

/**
 * The MVP fragment base under the name base.view, whose subclasses name the presenter hook initPresenter()
 * (see base.mvp.BaseMvpFragment).
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends com.ixdelin.mobile.module.common.base.mvp.BaseMvpFragment<P> {

    /**
     * Must assign presenter, or no view is attached to it.
     */
    protected abstract void initPresenter();

    @Override
    protected void createPresenter() {
        initPresenter();
    }
}
