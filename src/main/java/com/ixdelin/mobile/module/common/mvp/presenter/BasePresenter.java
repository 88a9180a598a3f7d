package com.ixdelin.mobile.module.common.mvp.presenter;

/**
 * The same presenter base under the name mvp.presenter (see base.presenter.BasePresenter).
 */
public class BasePresenter<V> extends com.ixdelin.mobile.module.common.base.presenter.BasePresenter<V> {
}
