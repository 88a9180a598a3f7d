/*
 * Callback that reports a clicked item by its position only.
 */
package com.ixdelin.mobile.module.common.utils;

public interface OnItemClickListener2 {
    void onItemClick(int position);
}
