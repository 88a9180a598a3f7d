/*
 * Base fragment for MVP screens. onAttach creates the presenter once and attaches this fragment as
 * its view. onCreateView inflates getLayoutId() once and runs initViews, then returns that same
 * root each time the view is recreated. onViewCreated calls onFragmentReady, which runs loadData.
 * onDestroy dismisses the loading dialog and detaches the presenter, and onDetach clears the
 * context. Subclasses must assign presenter inside createPresenter and may override loadData and
 * applyStatusBarColor.
 */
package com.ixdelin.mobile.module.common.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.base.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.widget.dialog.LoadingDialog;

/**
 * MVP fragment base: inflates getLayoutId() once, creates its presenter (createPresenter) and attaches
 * itself as the presenter's view, then initViews(root); loadData() runs when the view is ready.
 * The other BaseMvpFragment names (base.fragment, base.view, mvp.view) are this class.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment {
    /**
     * createPresenter must assign this field, and attachView and detachView run only when it has.
     */
    protected P presenter;
    protected Context context;
    protected View rootView;
    /**
     * One dialog per fragment, built on the first showProgressDialog and reused after that.
     */
    private LoadingDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void createPresenter();

    protected abstract void initViews(View root);

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The presenter is created once per fragment instance, and a later attach keeps the
        // existing one.
        if (presenter == null) {
            createPresenter();
            if (presenter != null) {
                presenter.attachView(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so coming back from the back stack reuses the inflated
        // views without rerunning initViews. onViewCreated still fires, so loadData runs on every
        // view creation. A layout id of 0 throws IllegalArgumentException.
        if (rootView == null) {
            if (getLayoutId() == 0) {
                throw new IllegalArgumentException(" layout id can not be 0");
            }
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An override of onFragmentReady that does not call super skips loadData.
        onFragmentReady();
    }

    protected void onFragmentReady() {
        loadData();
    }

    protected void loadData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on being shown after a hide but not on first display. The base implementation does
        // nothing.
        if (!hidden) {
            applyStatusBarColor();
        }
    }

    public void applyStatusBarColor() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // A wrong target type fails with ClassCastException at the caller's assignment, and a call
        // before onCreateView throws NullPointerException.
        return (T) rootView.findViewById(id);
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void showProgressDialog() {
        // Between onDetach and the next onAttach, context is null, so the dialog is neither built
        // nor shown.
        if (context == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog.LoadingDialogBuilder(context)
                    .setLayout(R.layout.mcommon_dialog_progress_new)
                    .create();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showError(Throwable error) {
        ToastUtils.showError(context, error);
    }

    public void onError(String message) {
        ToastUtils.show(context, message);
    }

    /**
     * Lets async callbacks check that the fragment is added and its activity is not finishing
     * before they touch the UI.
     */
    public boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment that owns it.
        dismissProgressDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
