/*
 * Shows the sub-categories of one product type as a three-column grid, and opens a product list
 * screen for the entry the user taps. newInstance serializes the list into the arguments, and
 * onAttach reads it back. In initViews the list decides between the empty view and the adapter.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.shop.ShopSecondaryCategoryProductsActivity;
import com.ixdelin.mobile.module.business.adapters.shop.ShopSecondCategoryAdapter;
import com.ixdelin.mobile.module.common.base.fragment.BaseMvpFragment;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.ArrayList;

public class ShopSecondCategoryFragment extends BaseMvpFragment {

    private RecyclerView recyclerView;

    private View emptyView;

    private ShopSecondCategoryAdapter categoryAdapter;

    private ArrayList<SecondCategory> categories;
    private String shopId;

    /**
     * The list is stored as a Serializable, so its elements must be serializable for the bundle to
     * be saved.
     */
    public static ShopSecondCategoryFragment newInstance(ArrayList<SecondCategory> secondCategoryArrayList) {
        ShopSecondCategoryFragment shopSecondCategoryFragment = new ShopSecondCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", secondCategoryArrayList);

        shopSecondCategoryFragment.setArguments(bundle);
        return shopSecondCategoryFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_fragment_shop_category_second;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts back to the type newInstance stored. initViews needs this list to be non-null, so
        // the fragment must be built through newInstance.
        categories = (ArrayList<SecondCategory>) getArguments().getSerializable("category");
        shopId = getArguments().getString("shopId");
    }

    @Override
    protected void createPresenter() {
        presenter = new BasePresenter();
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView(R.id.recycler_second);
        emptyView = findView(R.id.empty);

        // Three columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Works out the column from the position: (position + 1) % 3 gives 1 for the left
                // column, 2 for the middle and 0 for the right. Positions 0, 1 and 2 therefore get
                // left/right insets of 0/10, 5/5 and 10/0. Each cell loses 10 px in total, and the
                // outer edges stay flush.
                int mode = (position + 1) % 3;
                if (mode == 0) {
                    outRect.left = 10;
                    outRect.right = 0;
                } else if (mode == 1) {
                    outRect.left = 0;
                    outRect.right = 10;
                } else {
                    outRect.left = 5;
                    outRect.right = 5;
                }

                // Rows have no vertical gap. The horizontal values above are raw pixels, not
                // converted from dp.
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });

        // An empty list shows the empty view and leaves the grid without an adapter.
        if (categories.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            categoryAdapter = new ShopSecondCategoryAdapter(R.layout.mbusiness_item_third_category_child_view, categories);
            categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // position indexes the same list the adapter was given, so the intent carries
                    // the tapped child's id and name.
                    Intent intent = new Intent(context, ShopSecondaryCategoryProductsActivity.class);
                    intent.putExtra("come_from", 32);
                    intent.putExtra("category_id", categories.get(position).getId());
                    intent.putExtra("title_name", categories.get(position).getName());
                    startActivity(intent);
                }
            });

            recyclerView.setAdapter(categoryAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
