/*
 * Hosts a shop's home page as three stacked tabs in one container: a selection page, a product
 * list and the activities list. Tabs are created lazily and tagged with their class name. A switch
 * hides every existing tab and adds or shows the chosen one in a single transaction. Tab changes
 * arrive as sticky EventBus events received between onStart and onStop. Each handler removes its
 * event so it is not delivered again on the next registration, and a fourth event opens the shop's
 * info screen instead of a tab.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopSimpleInfoActivity;
import com.ixdelin.mobile.module.business.models.ShopEvent;
import com.ixdelin.mobile.module.common.fragments.BaseFragment;
import com.ixdelin.mobile.module.common.helper.DebugLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopHomeFragment extends BaseFragment {

    View rootView;
    FrameLayout container;

    ShopHomeFragment2 selectionTab;
    ShopProductFragment productTab;
    ShopActivitiesFragment activityTab;

    String shopId;
    /**
     * -1 means no tab has been chosen yet, so the first tab event of any kind is acted on.
     */
    private int currentTab = -1;

    public static ShopHomeFragment newInstance(String shopId) {
        ShopHomeFragment fragment = new ShopHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        shopId = getArguments().getString("shopId");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLogger.log();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls and reused rather than inflated
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mbusiness_shop_first_page, container, false);
        }
        bindViews(rootView);
        if (savedInstanceState != null) {
            // 恢复时子fragment已由FragmentManager重建，沿用它们而不是再添加一份
            selectionTab = (ShopHomeFragment2) getChildFragmentManager().findFragmentByTag(ShopHomeFragment2.class.getName());
            productTab = (ShopProductFragment) getChildFragmentManager().findFragmentByTag(ShopProductFragment.class.getName());
            activityTab = (ShopActivitiesFragment) getChildFragmentManager().findFragmentByTag(ShopActivitiesFragment.class.getName());
        }
        // Always lands on tab 0, including after a restore. In that case it shows the recovered
        // selection tab instead of adding a new one.
        switchTab(0);
        return rootView;
    }

    private void switchTab(int tabIndex) {
        // Recorded first so the event handlers can skip a switch to the tab that is already shown.
        currentTab = tabIndex;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Hiding first means at most one tab is visible after the commit.
        hideAllTabs(transaction);

        // An index outside 0 to 2 matches no case, so the commit only hides every tab.
        switch (tabIndex) {
            case 0:
                if (selectionTab == null) {
                    selectionTab = ShopHomeFragment2.newInstance(shopId);
                    // onCreateView uses this class-name tag to find the tab again after a restore.
                    transaction.add(R.id.container, selectionTab, ShopHomeFragment2.class.getName());
                } else {
                    transaction.show(selectionTab);
                }
                break;
            case 1:
                // Worked case: on the first switchTab(1), only selectionTab exists. It is hidden,
                // then productTab is created and added under its tag.
                if (productTab == null) {
                    productTab = ShopProductFragment.newInstance(shopId, true);
                    transaction.add(R.id.container, productTab, ShopProductFragment.class.getName());
                } else {
                    transaction.show(productTab);
                }
                break;
            case 2:
                if (activityTab == null) {
                    activityTab = ShopActivitiesFragment.newInstance(shopId);
                    transaction.add(R.id.container, activityTab, ShopActivitiesFragment.class.getName());
                } else {
                    transaction.show(activityTab);
                }
                break;
        }

        transaction.commit();

    }

    private void bindViews(View root) {
        container = (FrameLayout) root.findViewById(R.id.container);
    }

    private void hideAllTabs(FragmentTransaction transaction) {
        if (selectionTab != null) {
            transaction.hide(selectionTab);
        }
        if (productTab != null) {
            transaction.hide(productTab);
        }
        if (activityTab != null) {
            transaction.hide(activityTab);
        }
    }

    @Subscribe(sticky = true)
    public void onSelectTabClicked(ShopEvent.SelectTabChoosed event) {
        if (event != null) {
            DebugLogger.log();
            // Removing the sticky copy stops EventBus from delivering it again when onStart next
            // registers this fragment.
            EventBus.getDefault().removeStickyEvent(event);
            // Choosing the tab that is already current does nothing.
            if (currentTab != 0) {
                switchTab(0);
            }
        }
    }

    @Subscribe(sticky = true)
    public void onProductTabChoosed(ShopEvent.ProductTabChoosed event) {
        if (event != null) {
            DebugLogger.log();
            EventBus.getDefault().removeStickyEvent(event);
            if (currentTab != 1) {
                switchTab(1);
            }
        }
    }

    @Subscribe(sticky = true)
    public void onActivityTabChoosed(ShopEvent.ActivityTabChoosed event) {
        if (event != null) {
            DebugLogger.log();
            EventBus.getDefault().removeStickyEvent(event);
            if (currentTab != 2) {
                switchTab(2);
            }
        }
    }

    @Subscribe(sticky = true)
    public void onIntroductionTabChoosed(ShopEvent.IntroductionTabChoosed event) {
        if (event != null) {
            DebugLogger.log();
            EventBus.getDefault().removeStickyEvent(event);

            // Unlike the tab events, this one changes neither currentTab nor the container. It
            // only starts the info screen, keyed by shopId.
            Intent intent = new Intent(getActivity(), ShopSimpleInfoActivity.class);
            intent.putExtra("intent_key_shop", shopId);
            startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden change to the first child that is added and visible, then stops, so
        // hidden tabs are not told.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment.isAdded() && fragment.isVisible()) {
                fragment.onHiddenChanged(hidden);
                break;
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        DebugLogger.log();
        // Paired with the register in onStart. A sticky event posted while this fragment is
        // stopped stays stored and is delivered on the next onStart.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
