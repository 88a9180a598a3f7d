/*
 * Builds a vertical list of articles for one category and fills it from the first page the API
 * returns. The factory methods store the category id and the compact and rounded flags as
 * arguments. onCreateView reads them back, builds the adapter over the articles list and starts
 * the request. The request's success callback then refills that list and tells the adapter to
 * redraw.
 */
package com.ixdelin.mobile.module.cms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapters.CmsListAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApiManager;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of one category (all when the id is empty), as CmsListAdapter rows.
 */
public class CmsListFragment extends Fragment {
    /**
     * Handed to the adapter in onCreateView and refilled by the request callback, so the rows
     * shown follow what the callback puts here.
     */
    private final List<Cms> articles = new ArrayList<>();

    public static CmsListFragment newInstance(String typeId, boolean compact) {
        // Same as newFlaggedInstance with rounded set to false.
        return newFlaggedInstance(typeId, compact, false);
    }

    /** rounded: the rounded card look of the adapter. */
    public static CmsListFragment newFlaggedInstance(String typeId, boolean compact, boolean rounded) {
        CmsListFragment fragment = new CmsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type_id", typeId);
        bundle.putBoolean("compact", compact);
        bundle.putBoolean("rounded", rounded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcms_fragment_cms_list, container, false);
        // Without arguments an empty Bundle stands in, so both flags read false and the category
        // id is null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final CmsListAdapter adapter = new CmsListAdapter(getActivity(), articles, args.getBoolean("compact"));
        adapter.setRounded(args.getBoolean("rounded"));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cms_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Page 0 is requested each time the view is created; onFail does nothing, so a failed
        // request leaves the list as it stood.
        CmsApiManager.getInstance().getArticles(args.getString("type_id"), 0, new ApiCallbacks.ApiCallback<MaxResponse<Cms>>() {
            @Override
            public void onSuccess(MaxResponse<Cms> response) {
                // Clearing first makes each response replace the rows rather than append to them;
                // a null result list leaves the list empty.
                articles.clear();
                if (response.getResults() != null) {
                    articles.addAll(response.getResults());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
        return view;
    }
}
