/*
 * Shows the results of one request: onCreateView builds the list and its adapter, then asks
 * ReserveApi for the first page of the category argument and appends the results to the items list
 * when they arrive.
 */
package com.ixdelin.mobile.module.reverse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.ReserveItemAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.api.ReserveApiManager;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The reserve items of the category in argument "category", in the order of argument "sort" (else the mall's own).
 */
public class ReserveListFragment extends Fragment {
    /**
     * The adapter reads this same list, so the callback only adds to it and notifies.
     */
    private final List<ReserveItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.mreserve_fragment_reserve_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final ReserveItemAdapter adapter = new ReserveItemAdapter(items, getActivity(), true);
        recyclerView.setAdapter(adapter);
        // The sort argument wins when present and non-null; otherwise the mall's custom sort
        // string from resources is used.
        String sort = getArguments().getString("sort", ReserveApiManager.getInstance().getCustomSort());
        // A null mall id is left out of the query by Retrofit, and offset 0 fetches only the first
        // ten items.
        ReserveApi.getInstance().loadReserveItems(null, getArguments().getString("category"), sort, 0, new ApiCallbacks.ApiCallback<MaxResponse<ReserveItem>>() {
            @Override
            public void onSuccess(MaxResponse<ReserveItem> response) {
                if (response.getResults() != null) {
                    items.addAll(response.getResults());
                }
                // Notifies even when results are null, which leaves the list unchanged.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
        return recyclerView;
    }
}
