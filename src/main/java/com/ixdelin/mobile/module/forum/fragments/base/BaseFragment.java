/*
 * Base fragment that builds its root view once and keeps it for the life of the instance, records
 * the attached Context, and calls initData once the host activity is created. The root comes from
 * getLayout(), which may return a layout resource id or a ready-made View. The lifecycle runs in
 * order: onAttach stores the context, onCreateView builds the root and runs initView, then
 * onActivityCreated sets activityCreated and calls initData. The four protected flags are shared
 * with subclasses such as LazyLoadFragment, and onDestroy resets all of them to false.
 */
package com.ixdelin.mobile.module.forum.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

@SuppressWarnings("unused")
public abstract class BaseFragment extends Fragment {


    /**
     * Set in onAttach and cleared in onDestroy, so it is null before attach and after destroy.
     */
    protected Context context;


    /**
     * Caches the root, so later onCreateView calls return the same View and initView runs only on
     * the first creation.
     */
    private View rootView = null;
    /**
     * Lifecycle flags shared with subclasses; all start false and are reset together in onDestroy.
     */
    protected boolean activityCreated, userVisible, dataLoaded, hidden = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 定义Fragment加载的布局文件
     */
    public abstract Object getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            // getLayout() is called up to three times here, so it must return the same value on
            // each call.
            if (getLayout() instanceof Integer) {
                rootView = inflater.inflate((Integer) getLayout(), container, false);
            } else if (getLayout() instanceof View) {
                rootView = (View) getLayout();
            } else {
                // Any return type other than Integer or View is rejected, so no view can be
                // created.
                throw new ClassCastException("type of setLayout() must be int or View!");
            }
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Empty hook that runs exactly once, right after the root view is first built.
     */
    protected void initView(View rootView) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before initData so that subclass code run from initData already sees the
        // activity as created.
        this.activityCreated = true;
        initData();
    }

    protected abstract void initData() throws NullPointerException;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onDestroy() {
        // Resets the shared state so a reused instance starts with no context, not visible and
        // with no data loaded.
        this.context = null;
        this.activityCreated = false;
        this.userVisible = false;
        this.dataLoaded = false;
        this.hidden = false;
        super.onDestroy();
    }
}
