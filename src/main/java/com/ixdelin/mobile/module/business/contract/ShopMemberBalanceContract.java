/*
 * Defines the presenter/view pair for the shop member balance screen. Each of the four presenter
 * requests has its own success and failure callbacks on the view. Success callbacks receive the
 * parsed model, and failure callbacks receive the Throwable.
 */
package com.ixdelin.mobile.module.business.contract;

import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.business.models.MallRecharge;
import com.ixdelin.mobile.module.business.models.MemberRechargeLevel;
import com.ixdelin.mobile.module.common.base.view.BaseView;
import com.ixdelin.mobile.module.common.models.MaxResponse;

public interface ShopMemberBalanceContract {

    public interface Presenter {
        void checkMemberByMall(String mallId);

        void getMallRechargeAgreement(String mallId);

        void getMemberByMallRechargeList(String mallId);

        /**
         * Only this request takes more than the mall id: it also takes the chosen recharge option
         * and the payment type.
         */
        void postMemberRechargeByMall(String mallId, String rechargeId, String payType);
    }

    public interface View extends BaseView {
        void onCheckMemberByMallFail(Throwable throwable);

        void onCheckMemberByMallSuccess(MallMember mallMember);

        void onGetMallRechargeAgreementFail(Throwable throwable);

        void onGetMallRechargeAgreementSuccess(MallMember.MallMemberSetting mallMemberSetting);

        void onGetMemberByMallRechargeListFail(Throwable throwable);

        /**
         * The recharge options arrive wrapped in MaxResponse, not as a bare list.
         */
        void onGetMemberByMallRechargeListSuccess(MaxResponse<MemberRechargeLevel> maxResponse);

        void onPostMemberRechargeByMallFail(Throwable throwable);

        void onPostMemberRechargeByMallSuccess(MallRecharge mallRecharge);
    }
}
