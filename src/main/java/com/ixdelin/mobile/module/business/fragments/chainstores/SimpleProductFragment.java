/*
 * Shows a shop's products grouped by type: a vertical list of type names next to a pager with one
 * ProductListFragment per type. The types are fetched once, and each type adds one page in the
 * same order, so a tapped type's position is its page index. Swiping between pages is turned off,
 * so pages change only through taps in the type list. A sticky RefreshSSPEvent switches the shop,
 * removes all child fragments, rebuilds the type adapter and reloads. When no types are held, the
 * empty view is shown.
 */
package com.ixdelin.mobile.module.business.fragments.chainstores;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.waimai.ProductTypeAdapter;
import com.ixdelin.mobile.module.business.adapters.chainstores.ShopPagerAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.fragments.ProductListFragment;
import com.ixdelin.mobile.module.business.models.RefreshSSPEvent;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SimpleProductFragment extends Fragment {

    private RecyclerView typeRecycler;
    private ProductTypeAdapter typeAdapter;
    private NoScrollViewPager pager;
    private TextView emptyView;

    /**
     * Pages, index-aligned with productTypes. The same list is given to ShopPagerAdapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Shared with the type adapter, which renders it directly.
     */
    private List<ProductType> productTypes = new ArrayList<>();
    private ShopPagerAdapter pagerAdapter;

    private View rootView;
    private String shopId;
    /**
     * Passed on to every ProductListFragment that gets created.
     */
    private boolean shopClosed;


    public static SimpleProductFragment newInstance(String shopId, boolean shopClosed) {
        SimpleProductFragment fragment = new SimpleProductFragment();
        Bundle args = new Bundle();
        args.putString("shopID", shopId);
        args.putBoolean("shopClosed", shopClosed);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shopId = getArguments().getString("shopID");
            shopClosed = getArguments().getBoolean("shopClosed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mbusiness_fragment_simple_product, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        typeRecycler = (RecyclerView) rootView.findViewById(R.id.simple_type_recycler);
        pager = (NoScrollViewPager) rootView.findViewById(R.id.simple_viewpager);
        // With swiping disabled, the only way to change page is setCurrentItem from a type tap.
        pager.setScroll(false);
        pagerAdapter = new ShopPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);

        emptyView = (TextView) rootView.findViewById(R.id.simple_empty);

        typeAdapter = new ProductTypeAdapter(productTypes, getActivity());
        typeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setListener(new ProductTypeAdapter.ProductTypeClickListener() {
            @Override
            public void onTypeClick(View view, int position) {
                // The position maps straight to a page because the pages are built in productTypes
                // order. Passing false switches without animation.
                pager.setCurrentItem(position, false);
            }
        });
        // Loads only when no types are held yet.
        if(productTypes.isEmpty()) {
            loadProductTypes();
        }
    }

    /**
     * The sticky event is removed here so later registrations do not replay it. The instance
     * stored by EventBus is then used in place of the parameter. If anything in the refresh
     * throws, for example a view that is not yet created, the exception is printed and the rest of
     * the refresh is skipped.
     */
    @Subscribe(sticky = true)
    public void onRefreshSSPEvent(RefreshSSPEvent refreshSSPEvent) {
        try {
            ToastUtils.show("receive onRefreshSSPEvent");
            RefreshSSPEvent stickyEvent = EventBus.getDefault().removeStickyEvent(RefreshSSPEvent.class);
            this.shopId = stickyEvent.getShopID();
            this.shopClosed = stickyEvent.isShopClosed();

            if(this.productTypes != null) {
                this.productTypes.clear();
            }
            // A new adapter over the emptied list clears the old type names before the reload
            // fills them again.
            typeAdapter = new ProductTypeAdapter(productTypes, getActivity());
            typeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            typeRecycler.setAdapter(typeAdapter);
            typeAdapter.setListener(new ProductTypeAdapter.ProductTypeClickListener() {
                @Override
                public void onTypeClick(View view, int position) {
                    pager.setCurrentItem(position, false);
                }
            });


            // Removes every fragment held by the child FragmentManager in a single transaction.
            // commitAllowingStateLoss allows the commit even after the state has been saved.
            if(pager.getAdapter() != null) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                List<Fragment> fragmentList = fm.getFragments();
                if(fragmentList != null && fragmentList.size() > 0) {
                    for(int i=0; i<fragmentList.size(); i++) {
                        fragmentTransaction.remove(fragmentList.get(i));
                    }
                }

                fragmentTransaction.commitAllowingStateLoss();
            }

            // Empties the page list and tells the pager, so no page of the previous shop stays
            // reachable.
            fragments.clear();
            pagerAdapter.notifyDataSetChanged();

            loadProductTypes();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the shop's types, passing 0 and 1000 to getProductTypes. The callback rebuilds one
     * page per type and shows or hides the empty view.
     */
    private void loadProductTypes() {
        ApiCallbacks.ApiCallback apiCallback = new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleTypes((MaxResponse<ProductType>) result);
            }

            public void handleTypes(MaxResponse<ProductType> response) {
                // With a null response or null results, the previous types are kept and their
                // pages are rebuilt below.
                if(response != null && response.getResults() != null) {
                    productTypes.clear();
                    productTypes.addAll(response.getResults());
                }

                if(fragments != null) {
                    fragments.clear();
                }
                if(!productTypes.isEmpty()) {

                    for (ProductType productType : productTypes) {
                        int id = productType.getId();

                        // The third argument is true whenever the type has a non-zero secondary
                        // count.
                        fragments.add(ProductListFragment.newInstance(shopId, id, productType.getSecondaryCount() != 0, shopClosed));
                    }
                    pagerAdapter.setFragments(fragments);
                }
                typeAdapter.notifyDataSetChanged();
                // Returns to the first page after every rebuild, but only when at least one page
                // exists.
                if(fragments.size() > 0) {
                    pager.setCurrentItem(0, false);
                }

                updateEmptyView();
            }

            @Override
            public void onFail(Throwable error) {
                // A failure leaves both lists untouched, so the empty view reflects the types
                // already held.
                updateEmptyView();
            }
        };
        BusinessApi.getInstance().getProductTypes(shopId, 0, 1000, apiCallback);
    }

    private void updateEmptyView() {
        if (productTypes.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
