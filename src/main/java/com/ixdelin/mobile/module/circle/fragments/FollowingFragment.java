package com.ixdelin.mobile.module.circle.fragments;

/**
 * The circles in the friends' timeline.
 */
public class FollowingFragment extends CircleListFragment {
}
