/*
 * MVP contract for shop categories: one fetch method, answered either with the whole MaxResponse
 * or with an error callback that carries no cause.
 */
package com.ixdelin.mobile.module.business.contract;

import com.ixdelin.mobile.module.common.base.view.BaseView;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ProductType;

public interface ShopCategoryContract {

    public interface Presenter {
        void fetchProductTypes(String mallId, String parentTypeId);
    }

    public interface View extends BaseView {
        void onGetProductTypeSucc(MaxResponse<ProductType> productTypeMaxResponse);

        void onGetProductTypeErr();
    }
}
