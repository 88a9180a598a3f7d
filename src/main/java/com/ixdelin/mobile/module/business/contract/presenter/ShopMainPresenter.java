/*
 * Loads two things for the shop home page at once: the management settings through RxApiManager
 * and the decorated areas through BusinessApi. The requests are independent, so their view
 * callbacks can arrive in either order, and a failure in one does not stop the other. Settings
 * errors are swallowed, while area errors reach the view as a message.
 */
package com.ixdelin.mobile.module.business.contract.presenter;

import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.api.RxApiManager;
import com.ixdelin.mobile.module.business.contract.ShopMainContract;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.ShopManagement;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;

import io.reactivex.observers.DisposableObserver;

public class ShopMainPresenter extends BasePresenter<ShopMainContract.View> implements ShopMainContract.Presenter {

    @Override
    public void getHomeAreas(String mallId) {
        addSubscribe(RxApiManager.getInstance().getShopManagement(mallId).compose(RxApiManager.applySchedulers()).subscribeWith(new DisposableObserver<ShopManagement>() {
            @Override
            public void onNext(ShopManagement shopManagement) {
                ShopMainContract.View view = mView;
                // A ShopManagement without settings is treated as absent, so onGetManagementSucc
                // is only called with non-null settings.
                if (view != null && shopManagement.settings != null) {
                    view.onGetManagementSucc(shopManagement);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // 没有装修设置时用默认背景
            }

            @Override
            public void onComplete() {
            }
        }));
        // Started right after the Rx request, without waiting for it.
        BusinessApi.getInstance().getShopAreas(mallId, new ApiCallbacks.ApiCallback<MaxResponse<Area>>() {
            @Override
            public void onSuccess(MaxResponse<Area> response) {
                ShopMainContract.View view = mView;
                if (view != null) {
                    // Null results become an empty list before reaching the view.
                    view.onGetAreaSuccess(response.getResults() == null ? new ArrayList<Area>() : response.getResults());
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                ShopMainContract.View view = mView;
                if (view != null) {
                    // Only the exception message is forwarded, and it may be null.
                    view.onError(throwable.getMessage());
                }
            }
        });
    }
}
