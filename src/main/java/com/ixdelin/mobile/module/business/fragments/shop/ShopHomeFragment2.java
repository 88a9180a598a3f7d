/*
 * Shows a shop's home screen: a pull-to-refresh list of areas, optional header rows for vouchers
 * and a direct-pay card, and a background taken from the shop's management settings. Each refresh,
 * whether started by loadData's autoRefresh or by pulling, runs two flows. loadVouchers fetches
 * active content and then chains into loadShopInfo, which may add the direct-pay header. The
 * presenter fetches areas, and its success or error callback closes the refresh indicator and
 * toggles the empty view. The activity field doubles as a liveness flag: onDestroy clears it, so
 * network callbacks that arrive later return early.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.CashierInputActivity;
import com.ixdelin.mobile.module.business.adapters.ShopVoucherAdapter;
import com.ixdelin.mobile.module.business.adapters.shop.ShopHomeAreaAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.contract.ShopMainContract;
import com.ixdelin.mobile.module.business.contract.presenter.ShopMainPresenter;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.ShopActiveContent;
import com.ixdelin.mobile.module.business.models.ShopManagement;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.base.mvp.BaseMvpFragment;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.widget.PPImageView;
import com.ixdelin.mobile.module.common.widget.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopHomeFragment2 extends BaseMvpFragment<ShopMainPresenter> implements ShopMainContract.View, com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    private String shopId;
    private RecyclerView areaRecycler;
    private PPImageView bgImage;
    private ShopHomeAreaAdapter areaAdapter;
    private AppCompatActivity activity;
    private RecyclerView voucherRecycler;
    private ArrayList<Voucher> vouchers;
    private ShopVoucherAdapter voucherAdapter;
    private SmartRefreshLayout refreshLayout;
    private ShopManagement shopManagement;
    private TextView emptyView;
    private View voucherHeaderView;
    private BusinessShop shop;


    /**
     * Puts shopId into the arguments Bundle; onAttach reads it back, so a fragment created any
     * other way has no arguments and fails there.
     */
    public static ShopHomeFragment2 newInstance(String shopId) {
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        ShopHomeFragment2 fragment = new ShopHomeFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Read when the fragment attaches, before its view is created, so initViews can hand
        // shopId to the area adapter.
        shopId = getArguments().getString("shopId");
        // The host must be an AppCompatActivity or this cast throws; the reference is used to
        // inflate headers and read resources until onDestroy clears it.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onGetAreaSuccess(List<Area> areas) {
        // Replaces the adapter's own list in place rather than swapping it; updateEmptyState then
        // ends the pull-to-refresh animation started in onRefresh.
        areaAdapter.getData().clear();
        areaAdapter.getData().addAll(areas);
        areaAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onGetManagementSucc(ShopManagement shopManagement) {
        // Stored in the field so the posted Runnable reads the settings; inside the Runnable, the
        // unqualified name refers to this parameter.
        this.shopManagement = shopManagement;
        CommonLibApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // indexBgType 1 selects a solid colour from bgColor; any other value loads bgImg
                // as an image URL.
                if (ShopHomeFragment2.this.shopManagement.settings.indexBgType == 1) {
                    try {
                        // A value Color.parseColor cannot read, or a null one, throws, and the
                        // catch falls back to white.
                        bgImage.setBackgroundColor(Color.parseColor(shopManagement.settings.bgColor));
                    } catch (Exception e) {
                        bgImage.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    }
                } else {
                    bgImage.setImageUrl(ImageUrls.toHttpUrl(ShopHomeFragment2.this.shopManagement.settings.bgImg));
                }

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_fragment_shop_home;
    }

    @Override
    protected void createPresenter() {
        presenter = new ShopMainPresenter();
    }

    @Override
    protected void initViews(View view) {
        bgImage = (PPImageView) findView(R.id.iv_bg);
        areaAdapter = new ShopHomeAreaAdapter(shopId);
        areaRecycler = (RecyclerView) findView(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        areaRecycler.setLayoutManager(layoutManager);
        areaRecycler.setAdapter(areaAdapter);
        refreshLayout = findView(R.id.smart_refresh_layout);
        // Refresh is on and load-more is off, so the whole area list arrives in one request;
        // pulling down reaches onRefresh through this listener.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        emptyView = findView(R.id.empty);
    }

    @Override
    protected void loadData() throws NullPointerException {
        super.loadData();
        // Created only once because ShopVoucherAdapter is built around this exact list; later
        // refreshes clear and refill it instead of replacing it.
        if (vouchers == null) {
            vouchers = new ArrayList<>();
        }
        // autoRefresh plays the header animation and fires onRefresh, which is how the first load
        // is started.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onError(String msg) {
        // After an error the refresh indicator still closes, and the empty view appears if no
        // areas were loaded before.
        super.onError(msg);
        updateEmptyState();
    }

    public void updateEmptyState() {
        com.scwang.smartrefresh.layout.constant.RefreshState state = refreshLayout.getState();
        // Closes whichever indicator is currently opening; because load-more is disabled, in
        // practice only the header branch applies.
        if (state.isFooter && state.isOpening) {
            refreshLayout.finishLoadMore();
        } else if (state.isHeader && state.isOpening) {
            refreshLayout.finishRefresh();
        }
        // Emptiness depends only on area rows; voucher and direct-pay headers do not count.
        if (areaAdapter != null && areaAdapter.getData().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadVouchers() {
        BusinessApi.getInstance().getShopActiveContent(shopId, new ApiCallbacks.ApiCallback<ShopActiveContent>() {
            @Override
            public void onSuccess(ShopActiveContent result) {
                bindActiveContent(result);
            }

            public void bindActiveContent(ShopActiveContent content) {
                MaxResponse<Voucher> findMsg = content.getFindMsg();
                // A result that arrives after onDestroy finds activity null and touches no views.
                if (activity == null) return;
                // In the hide branch (no voucher page, a zero count, or the supplyChain flag set)
                // shop info is still requested, so the direct-pay card can appear without
                // vouchers.
                if (findMsg == null || findMsg.getCount() == 0 || activity.getResources().getBoolean(R.bool.supplyChain)) {//隐藏营销布局
                    if (voucherRecycler != null) {
                        voucherRecycler.setVisibility(View.GONE);
                    }
                    loadShopInfo();
                } else {
                    // The header is built only once. On later refreshes this block is skipped, so
                    // loadShopInfo is not called again from the voucher branch.
                    if (voucherHeaderView == null) {
                        voucherHeaderView = activity.getLayoutInflater().inflate(R.layout.mbusiness_item_shop_home_voucher, null);
                        voucherRecycler = voucherHeaderView.findViewById(R.id.recycler_view_voucher);
                        voucherAdapter = new ShopVoucherAdapter(vouchers);
                        voucherRecycler.setAdapter(voucherAdapter);
                        voucherRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                        // Spaces the horizontal voucher items with 10dp converted to pixels.
                        voucherRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils2.dpToPx(activity, 10), 0, 0, 0));
                        areaAdapter.addHeaderView(voucherHeaderView);
                        loadShopInfo();
                    }
                    voucherRecycler.setVisibility(View.VISIBLE);
                    // Refills the shared list and notifies the adapter, since the adapter holds
                    // the same list instance.
                    vouchers.clear();
                    vouchers.addAll(findMsg.getResults());
                    voucherAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // A failed request only hides the voucher row; loadShopInfo is not called, so this
                // refresh adds no direct-pay card.
                if (voucherRecycler != null) {
                    voucherRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the direct-pay card from the shop field, which bindShop sets before calling here. The
     * button keeps its layout text unless the shop has a non-empty alias.
     */
    private View createDirectPayView() {
        View easyToPayView = LayoutInflater.from(activity).inflate(R.layout.mbusiness_easy_to_buy, null);
        TextView titleTv = easyToPayView.findViewById(R.id.easy_title);
        TextView desTv = easyToPayView.findViewById(R.id.easy_des);

        titleTv.setText(shop.getDirectPayName());
        desTv.setText(shop.getDirectPayDescription());
        Button payBtn = easyToPayView.findViewById(R.id.btn_easy_pay);

        if (!TextUtils.isEmpty(shop.getBuyOrderButtonAlias())) {
            payBtn.setText(shop.getBuyOrderButtonAlias());
        }

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shop field when clicked, so a later bindShop changes what is sent;
                // shopId travels as "mallId".
                Intent intent = new Intent(getContext(), CashierInputActivity.class);
                intent.putExtra("cashierName", shop.getName());
                intent.putExtra("mallId", shopId);
                intent.putExtra("discountRatio", shop.getDiscounts());
                intent.putStringArrayListExtra("channelTypes", shop.getChannelTypes());
                intent.putStringArrayListExtra("payTypes", shop.getPayTypes());
                startActivity(intent);
            }
        });
        return easyToPayView;
    }

    private void loadShopInfo() {
        BusinessApi.getInstance().getShopInfo(shopId, new ApiCallbacks.ApiCallback<BusinessShop>() {
            @Override
            public void onSuccess(BusinessShop result) {
                bindShop(result);
            }

            public void bindShop(BusinessShop shop) {
                if (activity == null) return;
                // Stored even when null; the check below then skips the header.
                ShopHomeFragment2.this.shop = shop;
                if (ShopHomeFragment2.this.shop != null && shop.isDirectPayments()) {
                    // The header count prevents a second direct-pay card. Without a voucher
                    // header, one header means the card is already there; with one, two are
                    // needed. Example: vouchers, then direct-pay, give a count of 2, so a repeat
                    // bindShop adds nothing.
                    if (voucherHeaderView == null) {
                        if (areaAdapter.getHeaderLayoutCount() < 1) {
                            areaAdapter.addHeaderView(createDirectPayView());
                        }
                    } else {
                        if (areaAdapter.getHeaderLayoutCount() < 2) {
                            areaAdapter.addHeaderView(createDirectPayView());
                        }
                    }
                }

            }

            @Override
            public void onFail(Throwable e) {
                // Failure shows an error toast and leaves the headers unchanged.
                ToastUtils.showError(getContext(), e);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so callbacks arriving afterwards see null and stop.
        activity = null;
        super.onDestroy();
    }


    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Vouchers and areas are requested at the same time; the area request is skipped when
        // shopId is null or empty.
        loadVouchers();
        if (!TextUtils.isEmpty(shopId)) {
            presenter.getHomeAreas(shopId);
        }
    }
}
