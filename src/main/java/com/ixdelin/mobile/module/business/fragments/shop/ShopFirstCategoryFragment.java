/*
 * Lists a shop's top-level product types and drives the parent's content pane. The list arrives in
 * two ways: ShopCategoryFragment calls onGetCategoryList directly, or an EventBus event delivers
 * it while this fragment is started. Either way it is copied into the list the adapter shares, and
 * the first entry is opened in the parent. Tapping a row opens that row's type the same way.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.ProductTypeAdapter;
import com.ixdelin.mobile.module.common.helper.DebugLogger;
import com.ixdelin.mobile.module.common.base.fragment.BaseMvpFragment;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.models.ProductType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopFirstCategoryFragment extends BaseMvpFragment<BasePresenter> {

    /**
     * Set in onAttach. This fragment must be hosted as a child of ShopCategoryFragment, otherwise
     * the cast fails.
     */
    private ShopCategoryFragment parentFragment;

    private RecyclerView recyclerView;

    private ProductTypeAdapter productTypeAdapter;

    /**
     * The adapter holds this same list, so it is refilled in place and never reassigned.
     */
    private List<ProductType> productTypes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_fragment_shop_category_first;
    }

    @Override
    protected void createPresenter() {
        presenter = new BasePresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        parentFragment = (ShopCategoryFragment) getParentFragment();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Receives events only between this register and the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onGetCategoryList(List<ProductType> productTypes) {
        DebugLogger.log();
        // A null or empty list is ignored, leaving the previous rows and the content pane
        // unchanged.
        if (productTypes != null && productTypes.size() > 0) {
            this.productTypes.clear();
            this.productTypes.addAll(productTypes);
            productTypeAdapter.notifyDataSetChanged();
            // Auto-selects the first type. For example, a list of three types opens item 0 in the
            // parent's content container.
            parentFragment.showCategory(this.productTypes.get(0));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View root) {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        productTypeAdapter = new ProductTypeAdapter(getActivity(), productTypes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(productTypeAdapter);
        productTypeAdapter.setItemClickListener(new ProductTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getParentFragment can return null, and casting null yields null, so the click is
                // skipped in that case.
                if (parentFragment != null) {
                    parentFragment.showCategory(productTypes.get(position));
                }
            }
        });
    }
}
