/*
 * Defines the presenter/view pair for checking and joining a shop's membership. Each request has
 * one success and one failure callback, and a successful join reports only the raw response body.
 */
package com.ixdelin.mobile.module.business.contract;

import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.common.base.view.BaseView;

import okhttp3.ResponseBody;

public interface ShopMemberContract {

    public interface IPresenter {
        void checkMemberByMall(String mallId);

        void joinMember(String mallId);
    }

    public interface IView extends BaseView {
        void onCheckMemberByMallFail(Throwable throwable);

        void onCheckMemberByMallSuccess(MallMember mallMember);

        void onJoinMemberFail(Throwable throwable);

        void onJoinMemberSucc(ResponseBody responseBody);
    }
}
