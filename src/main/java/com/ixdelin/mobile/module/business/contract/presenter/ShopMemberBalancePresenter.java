/*
 * Runs each balance-screen request through RxApiManager and applies that class's shared
 * schedulers. The single emitted value or error is passed to the matching callback on the attached
 * view. Every subscription is a DisposableObserver handed to addSubscribe, so BasePresenter holds
 * it alongside the presenter's other requests. No method depends on another having run first; the
 * view decides the order.
 */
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
        // compose runs before subscribeWith, so the scheduler setup applies to the whole chain
        // before the observer is attached.
        addSubscribe(RxApiManager.getInstance().getMallRechargeAgreement(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<MallMember.MallMemberSetting>() {
            @Override
            public void onNext(MallMember.MallMemberSetting mallMemberSetting) {
                mView.onGetMallRechargeAgreementSuccess(mallMemberSetting);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.onGetMallRechargeAgreementFail(throwable);
            }

            // Left empty because the result arrives through onNext. If the stream completes
            // without emitting, the view gets no callback at all.
            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void getMemberByMallRechargeList(String mallId) {
        // The MaxResponse wrapper is passed to the view as it is; unpacking it is the view's job.
        addSubscribe(RxApiManager.getInstance().getMemberByMallRechargeList(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<MaxResponse<MemberRechargeLevel>>() {
            @Override
            public void onNext(MaxResponse<MemberRechargeLevel> maxResponse) {
                mView.onGetMemberByMallRechargeListSuccess(maxResponse);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.onGetMemberByMallRechargeListFail(throwable);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void postMemberRechargeByMall(String mallId, String rechargeId, String payType) {
        // The three arguments are passed to RxApiManager unchanged, and the request body is built
        // there.
        addSubscribe(RxApiManager.getInstance().postMemberRechargeByMall(mallId, rechargeId, payType).compose(RxApiManager.applySchedulers()).subscribeWith(new io.reactivex.observers.DisposableObserver<MallRecharge>() {
            @Override
            public void onNext(MallRecharge mallRecharge) {
                mView.onPostMemberRechargeByMallSuccess(mallRecharge);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.onPostMemberRechargeByMallFail(throwable);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void checkMemberByMall(String mallId) {
        // Uses the same status-check call as ShopMemberPresenter, but reports to this screen's
        // view.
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
