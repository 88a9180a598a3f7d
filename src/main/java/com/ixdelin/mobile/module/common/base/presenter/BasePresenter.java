package com.ixdelin.mobile.module.common.base.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds its view while attached and disposes its subscriptions on detach.
 */
public class BasePresenter<V> {
    protected V mView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        // This uses clear, not dispose, so the composite still accepts subscriptions added after a
        // new attach.
        disposables.clear();
    }

    protected void addSubscribe(Disposable disposable) {
        disposables.add(disposable);
    }
}
