/*
 * Shows the shop vouchers for one category in a vertical list, where category 0 means all
 * categories. newInstance packs the arguments into a Bundle, and onCreate reads the category and
 * the received flag back from it. onCreateView builds the list, binds an adapter to the shared
 * vouchers list and starts the request. Each response replaces the list contents and toggles the
 * empty view. The request handle is disposed in onDestroyView so that no callback updates views
 * that no longer exist.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.ShopVoucherAdapter;
import com.ixdelin.mobile.module.business.api.RxApiManager;
import com.ixdelin.mobile.module.business.models.CenterVoucher;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * 领券中心某个分类（0：全部）下的店铺券
 */
public class VoucherListFragment extends Fragment {
    private int categoryId;
    private boolean received;
    /**
     * The adapter holds this same list by reference. onNext refills this instance rather than
     * replacing it, so notifyDataSetChanged shows the new data.
     */
    private ArrayList<CenterVoucher> vouchers = new ArrayList<>();
    private ShopVoucherAdapter adapter;
    private TextView emptyView;
    private Disposable request;

    public static VoucherListFragment newInstance(int categoryId, int secondaryCount, boolean received) {
        VoucherListFragment fragment = new VoucherListFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putInt("secondaryCount", secondaryCount);
        args.putBoolean("received", received);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt("categoryId");
            received = getArguments().getBoolean("received");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mbusiness_fragment_product_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        adapter = new ShopVoucherAdapter(vouchers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadVouchers();
        return rootView;
    }

    private void loadVouchers() {
        // Builds the filter as JSON. Category 0 gives an empty object, and category 5 gives
        // {"categoryId":5}. Uri.encode then escapes the braces and quotes but leaves the colon as
        // it is.
        String where = categoryId == 0 ? "{}" : "{\"categoryId\":" + categoryId + "}";
        request = RxApiManager.getInstance().getMallVoucherListByCategory(Uri.encode(where, ":"), received)
                .compose(RxApiManager.applySchedulers())
                .subscribeWith(new DisposableObserver<MaxResponse<CenterVoucher>>() {
                    @Override
                    public void onNext(MaxResponse<CenterVoucher> response) {
                        // Clearing before adding makes each response a full replacement. A null
                        // result list leaves the list empty.
                        vouchers.clear();
                        if (response.getResults() != null) {
                            vouchers.addAll(response.getResults());
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the current list is kept. The empty view shows only if
                        // nothing was loaded before.
                        emptyView.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops a late response from updating the adapter and emptyView of a
        // destroyed view. loadVouchers runs again in the next onCreateView.
        if (request != null) {
            request.dispose();
        }
        super.onDestroyView();
    }
}
