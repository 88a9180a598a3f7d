/*
 * Hosts the live tab: a toolbar with a title and search button, a sign-in panel, and a ViewPager
 * with two HostListFragment tabs. onResume switches between the sign-in panel and the tab content,
 * based on the stored user id and whether login is needed. When this fragment becomes visible, it
 * passes that down to its child fragments, so each tab can start its own first load.
 */
package com.ixdelin.mobile.module.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.common.adapters.TabFragmentAdapter;
import com.ixdelin.mobile.module.common.base.BaseFragment;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.common.helper.TitleBinder;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.activities.SearchActivity;

import java.util.List;

public class LiveFragment extends BaseFragment {
    private LinearLayout contentLayout;
    private View signInLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Re-read on every onResume, so a sign-in done elsewhere takes effect when the user returns.
     */
    private String userId;
    private Context context;
    private TabFragmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mlive_fragment_live, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        if (isVisibleToUser) {
            // Every child is cast to BaseFragment; only HostListFragment instances are added here.
            // Only becoming visible is forwarded, not becoming hidden.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    ((BaseFragment) fragment).setUserVisible(isVisibleToUser);
                }
            }
        }
    }

    private void initViews(View root) {
        context = getContext();
        userId = AccountManager.getInstance().getUserId(context);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        TitleBinder.setActivityTitleView(getActivity(), title, R.bool.hidden_nav_title_live, R.string.activity_main_tab_live, R.string.activity_main_nav_live);
        toolbar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        contentLayout = (LinearLayout) root.findViewById(R.id.ll_fragment);
        tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.container);
        signInLayout = root.findViewById(R.id.sign_in_layout);

        signInLayout.findViewById(R.id.do_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After login returns, onResume re-checks the account and hides this panel.
                LoginLauncher.loginWithAliAuth(getActivity());
            }
        });

        // The child fragment manager keeps the tab fragments nested inside this fragment's
        // lifecycle.
        adapter = new TabFragmentAdapter(getChildFragmentManager());
        // Page order is fixed: index 0 is the hot list (type 1), index 1 the followed list (type
        // 0).
        adapter.addFragment(HostListFragment.newInstance(1), getString(R.string.mlive_tab_title_hot));
        adapter.addFragment(HostListFragment.newInstance(0), getString(R.string.mlive_tab_title_attation));

        viewPager.setAdapter(adapter);
        // Builds the tabs from the pager's adapter and keeps tab selection and paging in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = AccountManager.getInstance().getUserId(context);
        // Content is shown only when a user id exists and the account does not need login again;
        // otherwise the sign-in panel is shown.
        if (!TextUtils.isEmpty(userId) && !AccountManager.getInstance().needsLogin(context)) {
            signInLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            signInLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }
}
