package com.ixdelin.mobile.module.common.base.fragment;

import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;

/**
 * The MVP fragment base under the name base.fragment (see base.mvp.BaseMvpFragment).
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends com.ixdelin.mobile.module.common.base.mvp.BaseMvpFragment<P> {
}
