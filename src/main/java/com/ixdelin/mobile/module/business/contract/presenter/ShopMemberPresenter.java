/*
 * Implements the membership presenter with the same pattern as the balance presenter. Each call
 * subscribes to an RxApiManager request with the shared schedulers and registers it through
 * addSubscribe. A result goes to the view's success callback, and an error goes to its failure
 * callback.
 */
package com.ixdelin.mobile.module.business.contract.presenter;

import com.ixdelin.mobile.module.business.api.RxApiManager;
import com.ixdelin.mobile.module.business.contract.ShopMemberContract;
import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;

import okhttp3.ResponseBody;

public class ShopMemberPresenter extends BasePresenter<ShopMemberContract.IView> implements ShopMemberContract.IPresenter {
    @Override
    public void joinMember(String mallId) {
        // The join response arrives as a raw ResponseBody and is handed to the view unread.
        addSubscribe(RxApiManager.getInstance().joinMember(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                mView.onJoinMemberSucc(responseBody);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.onJoinMemberFail(throwable);
            }

            // Left empty, so a stream that completes without a value produces neither callback.
            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void checkMemberByMall(String mallId) {
        // The membership status arrives as a MallMember and is passed straight to the view.
        addSubscribe(RxApiManager.getInstance().checkMemberByMall(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<MallMember>() {
            @Override
            public void onNext(MallMember mallMember) {
                mView.onCheckMemberByMallSuccess(mallMember);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.onCheckMemberByMallFail(throwable);
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
