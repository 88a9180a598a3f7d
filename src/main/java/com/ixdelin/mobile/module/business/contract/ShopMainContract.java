/*
 * MVP contract for the shop home page: one request method whose results arrive through two
 * separate view callbacks, one for the decorated areas and one for the management settings.
 */
package com.ixdelin.mobile.module.business.contract;

import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.ShopManagement;
import com.ixdelin.mobile.module.common.base.view.BaseView;

import java.util.List;

public interface ShopMainContract {

    public interface Presenter {
        void getHomeAreas(String mallId);
    }

    public interface View extends BaseView {
        void onGetAreaSuccess(List<Area> areas);

        void onGetManagementSucc(ShopManagement shopManagement);

        void onError(String msg);
    }
}
