/*
 * Builds a two-pane shop category browser. A child list fragment shows the top-level product
 * types, and showCategory swaps the content pane for whichever type is picked. When views are
 * first set up, it asks the presenter for the shop's product types behind a loading dialog. It
 * then hands the result to the child list, which calls showCategory for its first entry. A loading
 * flag stops repeated fetches, and the attached context controls whether the dialog methods touch
 * the dialog at all.
 */
package com.ixdelin.mobile.module.business.fragments.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.contract.ShopCategoryContract;
import com.ixdelin.mobile.module.business.contract.presenter.ShopCategoryPresenter;
import com.ixdelin.mobile.module.common.base.fragment.BaseMvpFragment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ShopCategoryFragment extends BaseMvpFragment<ShopCategoryPresenter> implements ShopCategoryContract.View {
    ShopFirstCategoryFragment firstCategoryFragment;
    private Context attachedContext;
    LoadingDialog progressDialog;

    /**
     * The dialog is created lazily on the first call made with a context, and shown. Later calls
     * reuse it and show it only if it is hidden. When both the context and the dialog are null,
     * the final condition short-circuits on attachedContext, so the dialog is never dereferenced.
     */
    public void showProgress() {
        if (progressDialog == null) {
            if (attachedContext != null) {
                progressDialog = new LoadingDialog.LoadingDialogBuilder(attachedContext)
                        .setLayout(R.layout.mcommon_dialog_progress_new)
                        .create();
                progressDialog.show();
                return;
            }
        }
        if (attachedContext != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when no dialog exists, when it is already hidden, or after onDestroy has
        // cleared the context.
        if (progressDialog != null && attachedContext != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * onAttach reads shopId back from these arguments, so instances must be built here.
     */
    public static ShopCategoryFragment newInstance(String shopId) {
        ShopCategoryFragment shopCategoryFragment = new ShopCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        shopCategoryFragment.setArguments(bundle);
        return shopCategoryFragment;
    }

    private String shopId;
    private TextView emptyView;
    private List<ProductType> productTypes = new ArrayList<>();
    /**
     * True while a product-type request is in flight. loadProductTypes sets it, and both result
     * callbacks clear it.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_fragment_custom_shop_category;
    }

    @Override
    protected void createPresenter() {
        presenter = new ShopCategoryPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
        shopId = getArguments().getString("shopId");
    }

    @Override
    protected void initViews(View root) {
        // The child list is added only once per instance, so running initViews again does not put
        // a second copy in the container.
        if (firstCategoryFragment == null) {
            firstCategoryFragment = new ShopFirstCategoryFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.vertical_list_container, firstCategoryFragment);
            transaction.commit();
        }

        emptyView = (TextView) findView(R.id.empty);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(R.string.pro_empty_view_no_category);

        // Tapping the empty view retries the fetch, but only while no product types are held.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productTypes.isEmpty()) {
                    loadProductTypes();
                }
            }
        });

        if (productTypes.isEmpty()) {
            loadProductTypes();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadProductTypes() {
        // Ignores overlapping calls, so at most one fetch and one dialog are active at a time.
        if (loading) {
            return;
        }
        loading = true;
        showProgress();
        presenter.fetchProductTypes(shopId, null);
    }

    public void showCategory(final SecondCategory item) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A type with no secondary list, or an empty one, opens the product page for its id. A
        // type with children opens a grid of those children. The cast requires getSecondary to
        // return an ArrayList, because that is the type the child factory takes.
        if (item.getSecondary() == null || item.getSecondary().size() <= 0) {
            transaction.replace(R.id.category_content_container, ShopCategoryFragment2.newInstance(item.getId()));
        } else {
            transaction.replace(R.id.category_content_container, ShopSecondCategoryFragment.newInstance((ArrayList<SecondCategory>) item.getSecondary()));
        }
        transaction.commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onGetProductTypeSucc(MaxResponse<ProductType> productTypeMaxResponse) {
        // Resets the flag and the dialog first, then forwards the results. The child may still be
        // null if initViews has not run.
        loading = false;
        dismissProgress();
        if (firstCategoryFragment != null) {
            firstCategoryFragment.onGetCategoryList(productTypeMaxResponse.getResults());
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the context makes later showProgress and dismissProgress calls return without
        // touching the dialog.
        if (attachedContext != null)
            attachedContext = null;
        super.onDestroy();
    }

    @Override
    public void onGetProductTypeErr() {
        // On failure only the flag and the dialog are reset, so a later loadProductTypes call can
        // retry.
        loading = false;
        dismissProgress();
    }


}
