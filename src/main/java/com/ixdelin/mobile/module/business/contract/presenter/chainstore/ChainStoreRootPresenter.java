/*
 * Requests the stores nearest to the app's current position and hands either the response or the
 * failure to the chain-store view.
 */
package com.ixdelin.mobile.module.business.contract.presenter.chainstore;

import com.amap.api.maps2d.model.LatLng;
import com.ixdelin.mobile.module.business.api.RxApiManager;
import com.ixdelin.mobile.module.business.contract.chainstore.ChainStoreRootContract;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import io.reactivex.observers.DisposableObserver;

public class ChainStoreRootPresenter extends BasePresenter<ChainStoreRootContract.View> implements ChainStoreRootContract.Presenter {

    /**
     * 按定位取最近的门店
     */
    @Override
    public void fetchChainStores() {
        // When no position is known yet, latitude and longitude fall back to 0, and the request is
        // still sent with 0,0 as the point.
        LatLng latLng = CommonLibApp.getInstance().getLatLng();
        double latitude = latLng == null ? 0 : latLng.latitude;
        double longitude = latLng == null ? 0 : latLng.longitude;
        // Only the first page is requested, with skip 0 and limit 15; this presenter never asks
        // for a later page.
        addSubscribe(RxApiManager.getInstance().getShopListByDistance(latitude, longitude, 0, 15).compose(RxApiManager.applySchedulers()).subscribeWith(new DisposableObserver<MaxResponse<BusinessShop>>() {
            @Override
            public void onNext(MaxResponse<BusinessShop> response) {
                ChainStoreRootContract.View view = mView;
                if (view != null) {
                    view.onGetChainStoreListSucc(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The Throwable is forwarded as it is, so the view decides what to show.
                ChainStoreRootContract.View view = mView;
                if (view != null) {
                    view.onGetShopListFail(throwable);
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
