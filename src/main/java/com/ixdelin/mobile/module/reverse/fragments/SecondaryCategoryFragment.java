/*
 * Loads the category named by the category argument and, once it arrives, shows its children
 * grouped by CategoryGroupAdapter in a vertical list; until then, and after a failure, the list is
 * empty.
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
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.CategoryGroupAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

/**
 * The child categories of the category in argument "category", grouped (CategoryGroupAdapter).
 */
public class SecondaryCategoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the callback can attach the adapter to this view later.
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.mreserve_fragment_secondary_category, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ReserveApi.getInstance().loadCategory(getArguments().getString("category"), new ApiCallbacks.ApiCallback<ReserveCategory>() {
            @Override
            public void onSuccess(ReserveCategory category) {
                // The response can arrive after the fragment has detached; with no activity the
                // adapter cannot be built, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                CategoryGroupAdapter adapter = new CategoryGroupAdapter(getActivity(), category.getChildren());
                // splitCategories runs before setAdapter, so the first layout already sees the
                // adapter after splitting.
                adapter.splitCategories();
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
        return recyclerView;
    }
}
