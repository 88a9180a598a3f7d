package com.ixdelin.mobile.module.business.contract.presenter;

import com.ixdelin.mobile.module.business.api.RxApiManager;
import com.ixdelin.mobile.module.business.contract.ShopMemberBalanceContract;
import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.business.models.MallRecharge;
import com.ixdelin.mobile.module.business.models.MemberRechargeLevel;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.models.MaxResponse;

public class ShopMemberBalancePresenter extends BasePresenter<ShopMemberBalanceContract.View> implements ShopMemberBalanceContract.Presenter {
    @Override
    public void getMallRechargeAgreement(String mallId) {
        addSubscribe(RxApiManager.getInstance().getMallRechargeAgreement(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<MallMember.MallMemberSetting>() {
            @Override
            public void onNext(MallMember.MallMemberSetting mallMemberSetting) {
                ShopMemberBalanceContract.View view = (ShopMemberBalanceContract.View) ShopMemberBalancePresenter.this.mView;
                view.onGetMallRechargeAgreementSuccess(mallMemberSetting);
            }

            @Override
            public void onError(Throwable throwable) {
                ShopMemberBalanceContract.View view = (ShopMemberBalanceContract.View) ShopMemberBalancePresenter.this.mView;
                view.onGetMallRechargeAgreementFail(throwable);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void getMemberByMallRechargeList(String mallId) {
        addSubscribe(RxApiManager.getInstance().getMemberByMallRechargeList(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<MaxResponse<MemberRechargeLevel>>() {
            @Override
            public void onNext(MaxResponse<MemberRechargeLevel> maxResponse) {
                ShopMemberBalanceContract.View view = (ShopMemberBalanceContract.View) ShopMemberBalancePresenter.this.mView;
                view.onGetMemberByMallRechargeListSuccess(maxResponse);
            }

            @Override
            public void onError(Throwable throwable) {
                ShopMemberBalanceContract.View view = (ShopMemberBalanceContract.View) ShopMemberBalancePresenter.this.mView;
                view.onGetMemberByMallRechargeListFail(throwable);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void postMemberRechargeByMall(String mallId, String rechargeId, String payType) {
        addSubscribe(RxApiManager.getInstance().postMemberRechargeByMall(mallId, rechargeId, payType).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<MallRecharge>() {
            @Override
            public void onNext(MallRecharge mallRecharge) {
                ShopMemberBalanceContract.View view = (ShopMemberBalanceContract.View) ShopMemberBalancePresenter.this.mView;
                view.onPostMemberRechargeByMallSuccess(mallRecharge);
            }

            @Override
            public void onError(Throwable throwable) {
                ShopMemberBalanceContract.View view = (ShopMemberBalanceContract.View) ShopMemberBalancePresenter.this.mView;
                view.onPostMemberRechargeByMallFail(throwable);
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
                ShopMemberBalanceContract.View view = (ShopMemberBalanceContract.View) ShopMemberBalancePresenter.this.mView;
                view.onCheckMemberByMallSuccess(mallMember);
            }

            @Override
            public void onError(Throwable throwable) {
                ShopMemberBalanceContract.View view = (ShopMemberBalanceContract.View) ShopMemberBalancePresenter.this.mView;
                view.onCheckMemberByMallFail(throwable);
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
