package com.ixdelin.mobile.module.circle.fragments;

/**
 * The circles in the square (everyone's timeline).
 */
public class SquareFragment extends CircleListFragment {
}
