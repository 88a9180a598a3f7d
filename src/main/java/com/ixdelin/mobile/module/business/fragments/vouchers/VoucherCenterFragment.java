/*
 * Builds a tabbed screen of voucher lists: one VoucherListFragment per product category that has
 * mall vouchers, plus an "All" tab. BaseMvpFragment supplies the layout id and presenter through
 * the overridden hooks. initViews sets up an empty TabFragmentAdapter and a CommonNavigator bound
 * to the pager. onViewCreated then fetches the categories, and the callback adds the pages.
 * refreshTabs hides the progress bar and shows either the empty view or the tab strip. tabPosition
 * comes from the arguments, and whether it equals 2 is passed to every list.
 */
package com.ixdelin.mobile.module.business.fragments.vouchers;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.fragments.VoucherListFragment;
import com.ixdelin.mobile.module.common.adapters.TabFragmentAdapter;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.base.view.BaseMvpFragment;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.widget.magicindicator.MagicIndicator;
import com.ixdelin.mobile.module.common.widget.magicindicator.SimpleTitleView;
import com.ixdelin.mobile.module.common.widget.magicindicator.ViewPagerHelper;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.UiUtils;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.CommonNavigator;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base.IndicatorView;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base.NavigatorAdapter;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base.TitleView;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.indicators.LineIndicator;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.titles.ColorTitleView;

public class VoucherCenterFragment extends BaseMvpFragment<BasePresenter> {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private TextView emptyView;
    private ProgressBar progressBar;
    private CommonNavigator navigator;
    private TabFragmentAdapter adapter;

    /**
     * Read in onAttach. It is only ever compared with 2 to build the boolean passed to each
     * VoucherListFragment.
     */
    private int tabPosition;

    public static VoucherCenterFragment newInstance(int tabPosition) {
        VoucherCenterFragment fragment = new VoucherCenterFragment();
        Bundle args = new Bundle();
        args.putInt("tabPosition", tabPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            tabPosition = getArguments().getInt("tabPosition");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_fragment_voucher_center_root;
    }

    @Override
    protected void initPresenter() {
        presenter = new BasePresenter();
    }

    @Override
    protected void initViews(View root) {
        indicator = (MagicIndicator) findView(R.id.tabs);
        // Stays hidden until refreshTabs finds at least one page.
        indicator.setVisibility(View.GONE);
        viewPager = (ViewPager) findView(R.id.container);
        emptyView = (TextView) findView(R.id.empty);
        progressBar = (ProgressBar) findView(R.id.progress_bar);

        adapter = new TabFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        navigator = new CommonNavigator(context);
        navigator.setScrollPivotX(0.65f);
        // Tab count and titles come from the same TabFragmentAdapter as the pages, so tab i always
        // matches page i once navigator.notifyDataSetChanged rebuilds the strip.
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                ColorTitleView titleView = new SimpleTitleView(context);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setText(adapter.getPageTitle(index));
                titleView.setNormalColor(context.getResources().getColor(R.color.r_color_major));
                titleView.setSelectedColor(context.getResources().getColor(R.color.text_color_high_light));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects the pager page with the same index.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                // The indicator line is 3dp high and 20dp wide with square ends, in the
                // selected-title color.
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UiUtils.dipToPx(context, 3));
                indicator.setLineWidth(UiUtils.dipToPx(context, 20));
                indicator.setRoundRadius(UiUtils.dipToPx(context, 0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.text_color_high_light));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        // Connects the indicator and the pager, so changing pages updates the strip.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProductTypes();//拉取优惠券目录列表
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadProductTypes() {
        // Hidden again in refreshTabs. If the fragment is no longer alive on success, it is left
        // as it is.
        progressBar.setVisibility(View.VISIBLE);
        ApiCallbacks.ApiCallback apiCallback = new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleTypes((MaxResponse<ProductType>) result);
            }

            public void handleTypes(MaxResponse<ProductType> response) {
                // Stops before touching the adapter or views once the fragment is no longer alive.
                if (!isAlive()) {
                    return;
                }
                for (ProductType type : response.getResults()) {
                    // Skips the all-category type, hidden types and types with no mall vouchers.
                    // Example: A with 3 vouchers, B with 0 and a hidden C produce one tab, A. With
                    // "All" inserted at index 0, the tabs are All, A.
                    if (!type.isAllCategory() && !type.isHide() && type.getMallVoucherCount() > 0) {
                        int id = type.getId();
                        adapter.addFragment(VoucherListFragment.newInstance(id, type.getSecondaryCount(), tabPosition == 2), type.getName());
                    }
                }
                // "All" uses category id 0 and a secondary count of 0.
                adapter.addFragment(VoucherListFragment.newInstance(0, 0, tabPosition == 2), getString(R.string.activity_txt_all), 0/*保证“全部”排在第一个*/);
                refreshTabs();
            }

            @Override
            public void onFail(Throwable error) {
                if (isAlive()) {
                    ToastUtils.showError(context, error);
                }
                // Always runs, so on failure the empty view appears unless pages were added
                // earlier.
                refreshTabs();
            }
        };
        BusinessApi.getInstance().getProductTypes(0, 100, true, apiCallback);
    }

    /**
     * Shows the empty view and hides the strip when there are no pages. Otherwise it shows the
     * strip and sets the layout mode from the page count. It then refreshes the adapter and the
     * navigator.
     */
    private void refreshTabs() {
        progressBar.setVisibility(View.GONE);
        // check tabs
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);

            // Exactly two tabs means one category plus "All". Any other count turns adjust mode
            // off.
            if (adapter.getCount() == 2) {
                navigator.setAdjustMode(true); // 将所有indicator平分宽度
            } else {
                navigator.setAdjustMode(false);
            }
        }
        // Pages are refreshed before the navigator is rebuilt, because the navigator reads its
        // count and titles from the adapter.
        adapter.refresh();
        navigator.notifyDataSetChanged();
    }
}
