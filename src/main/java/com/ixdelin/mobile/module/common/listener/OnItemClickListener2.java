/*
 * Callback that receives the position of a clicked list item.
 */
package com.ixdelin.mobile.module.common.listener;

public interface OnItemClickListener2 {
    void onItemClick(int position);
}
