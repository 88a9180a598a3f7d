/*
 * Fetches either a mall's top-level product categories or the children of one category, chosen by
 * whether a parent id is given. The response is delivered to the view on the main thread.
 */
package com.ixdelin.mobile.module.business.contract.presenter;

import com.ixdelin.mobile.module.business.api.RxApiManager;
import com.ixdelin.mobile.module.business.contract.ShopCategoryContract;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ProductType;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

public class ShopCategoryPresenter extends BasePresenter<ShopCategoryContract.View> implements ShopCategoryContract.Presenter {

    /**
     * @param parentTypeId null：店铺的一级分类；否则该分类下的二级分类
     */
    @Override
    public void fetchProductTypes(String mallId, String parentTypeId) {
        // Only null selects the mall's top level; an empty string still goes to the secondary
        // lookup with that id.
        Observable<MaxResponse<ProductType>> request = parentTypeId == null
                ? RxApiManager.getInstance().getProductTypes(mallId)
                : RxApiManager.getInstance().getSecondaryProductTypes(parentTypeId);
        // The subscription is handed to addSubscribe from BasePresenter, and applySchedulers runs
        // the request on io while delivering results on the main thread.
        addSubscribe(request.compose(RxApiManager.applySchedulers()).subscribeWith(new DisposableObserver<MaxResponse<ProductType>>() {
            @Override
            public void onNext(MaxResponse<ProductType> response) {
                ShopCategoryContract.View view = mView;
                if (view != null) {
                    view.onGetProductTypeSucc(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ShopCategoryContract.View view = mView;
                if (view != null) {
                    // The cause is not passed on; the view only learns that the request failed.
                    view.onGetProductTypeErr();
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
