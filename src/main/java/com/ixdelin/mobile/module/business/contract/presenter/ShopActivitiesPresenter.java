/*
 * Loads a mall's activity-page areas through BusinessApi's callback API and passes them to the
 * attached view.
 */
package com.ixdelin.mobile.module.business.contract.presenter;

import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.contract.ShopActivitiesContract;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;

public class ShopActivitiesPresenter extends BasePresenter<ShopActivitiesContract.View> implements ShopActivitiesContract.Presenter {

    @Override
    public void getActivities(String mallId) {
        BusinessApi.getInstance().getShopActivityAreas(mallId, new ApiCallbacks.ApiCallback<MaxResponse<Area>>() {
            @Override
            public void onSuccess(MaxResponse<Area> response) {
                // mView is read once into a local, so the null check and the calls below use the
                // same reference; when no view is attached, the result is dropped.
                ShopActivitiesContract.View view = mView;
                if (view != null) {
                    // Null results become an empty list, so the view never receives null here.
                    view.getActivitySucc(response.getResults() == null ? new ArrayList<Area>() : response.getResults());
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                ShopActivitiesContract.View view = mView;
                if (view != null) {
                    // On failure the view gets both callbacks, the error state first and then the
                    // exception message, which may be null.
                    view.getActivityErr();
                    view.onError(throwable.getMessage());
                }
            }
        });
    }
}
