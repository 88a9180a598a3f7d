/*
 * MVP contract for the shop activity page: the presenter loads a mall's activity areas and reports
 * back through the view's success, error-state and message callbacks.
 */
package com.ixdelin.mobile.module.business.contract;

import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.common.base.view.BaseView;

import java.util.List;

public interface ShopActivitiesContract {

    public interface Presenter {
        void getActivities(String mallId);
    }

    public interface View extends BaseView {
        void getActivityErr();

        void getActivitySucc(List<Area> areaList);

        void onError(String msg);
    }
}
