package com.ixdelin.mobile.module.common.base.view;

/**
 * The view side of a presenter contract (see base.presenter.BasePresenter).
 */
public interface BaseView {
}
