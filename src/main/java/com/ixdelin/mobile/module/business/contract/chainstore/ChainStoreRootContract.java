/*
 * MVP contract for the chain-store list: the presenter fetches stores, and the view receives
 * either the full response or the failure Throwable.
 */
package com.ixdelin.mobile.module.business.contract.chainstore;

import com.ixdelin.mobile.module.common.base.view.BaseView;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.MaxResponse;

public interface ChainStoreRootContract {

    public interface Presenter {
        void fetchChainStores();
    }

    public interface View extends BaseView {
        void onGetChainStoreListSucc(MaxResponse<BusinessShop> rsp);

        void onGetShopListFail(Throwable throwable);
    }
}
