/*
 * Shows one shop's name, address and description. The shop id comes from the fragment arguments.
 * Each time the view is created, the fragment fetches the shop through BusinessApi.getShopInfo and
 * fills the three text views.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.BusinessShop;

/**
 * 商家信息：店名、地址、简介
 */
public class MerchantFragment extends Fragment {
    /**
     * Read from the "shopID" argument; null when the fragment was created without arguments.
     */
    private String shopId;
    private TextView nameView;
    private TextView addressView;
    private TextView descView;

    /**
     * Keeps the id in the arguments bundle, which Android restores when it recreates the fragment.
     */
    public static MerchantFragment newInstance(String shopId) {
        MerchantFragment fragment = new MerchantFragment();
        Bundle args = new Bundle();
        args.putString("shopID", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mbusiness_fragment_merchant, container, false);
        // Arguments are read here rather than in onCreate, so shopId is set before loadShop runs
        // below.
        shopId = getArguments() == null ? null : getArguments().getString("shopID");
        nameView = (TextView) rootView.findViewById(R.id.tv_merchant_name);
        addressView = (TextView) rootView.findViewById(R.id.tv_merchant_address);
        descView = (TextView) rootView.findViewById(R.id.tv_merchant_desc);
        // Runs on every onCreateView, so returning to this fragment from the back stack sends a
        // new request.
        loadShop();
        return rootView;
    }

    private void loadShop() {
        BusinessApi.getInstance().getShopInfo(shopId, new ApiCallbacks.ApiCallback<BusinessShop>() {
            @Override
            public void onSuccess(BusinessShop shop) {
                // The reply can arrive after the view is destroyed; without a view, the stored
                // TextViews belong to a discarded layout, so nothing is written.
                if (getView() == null) {
                    return;
                }
                nameView.setText(shop.getName());
                addressView.setText(shop.getAddress());
                descView.setText(shop.getDesc());
            }

            @Override
            public void onFail(Throwable throwable) {
                // The error toast is shown only while the fragment still has a context.
                if (getContext() != null) {
                    ToastUtils.showError(getContext(), throwable);
                }
            }
        });
    }
}
