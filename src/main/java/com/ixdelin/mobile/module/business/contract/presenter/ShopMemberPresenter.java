package com.ixdelin.mobile.module.business.contract.presenter;

import com.ixdelin.mobile.module.business.api.RxApiManager;
import com.ixdelin.mobile.module.business.contract.ShopMemberContract;
import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;

import okhttp3.ResponseBody;

public class ShopMemberPresenter extends BasePresenter<ShopMemberContract.IView> implements ShopMemberContract.IPresenter {
    @Override
    public void joinMember(String mallId) {
        addSubscribe(RxApiManager.getInstance().joinMember(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                ShopMemberContract.IView iView = (ShopMemberContract.IView) ShopMemberPresenter.this.mView;
                iView.onJoinMemberSucc(responseBody);
            }

            @Override
            public void onError(Throwable throwable) {
                ShopMemberContract.IView iView = (ShopMemberContract.IView) ShopMemberPresenter.this.mView;
                iView.onJoinMemberFail(throwable);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void checkMemberByMall(String mallId) {
        addSubscribe(RxApiManager.getInstance().checkMemberByMall(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<MallMember>() {
            @Override
            public void onNext(MallMember mallMember) {
                ShopMemberContract.IView iView = (ShopMemberContract.IView) ShopMemberPresenter.this.mView;
                iView.onCheckMemberByMallSuccess(mallMember);
            }

            @Override
            public void onError(Throwable throwable) {
                ShopMemberContract.IView iView = (ShopMemberContract.IView) ShopMemberPresenter.this.mView;
                iView.onCheckMemberByMallFail(throwable);
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
