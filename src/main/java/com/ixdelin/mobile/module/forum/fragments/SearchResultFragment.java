/*
 * A tab that is only a RecyclerView, with its adapter supplied from outside through setAdapter;
 * setAdapter may be called before or after the view exists.
 */
package com.ixdelin.mobile.module.forum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One tab of the search results: a list shown through the adapter its activity gives.
 */
public class SearchResultFragment extends Fragment {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    /**
     * Before onCreateView the adapter is only stored, and onCreateView attaches it later; after
     * onCreateView it is attached at once.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, with no layout resource.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // May still be null here if setAdapter has not been called yet.
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
