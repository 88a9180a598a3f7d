package com.ixdelin.mobile.module.common.fragments;

/**
 * The same fragment base under the name fragments (see base.BaseFragment).
 */
public class BaseFragment extends com.ixdelin.mobile.module.common.base.BaseFragment {
}
