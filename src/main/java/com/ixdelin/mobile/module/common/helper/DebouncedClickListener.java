/*
 * Forwards a click to onDebouncedClick only when 700 ms have passed since the last forwarded click
 * of any instance, because the timestamp is static.
 */
package com.ixdelin.mobile.module.common.helper;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

  private static long lastClickTime;

  @Override
  public void onClick(View v) {
    long now = System.currentTimeMillis();
    if (now - lastClickTime >= 700) {
      lastClickTime = now;
      onDebouncedClick(v);
    }
  }

  public abstract void onDebouncedClick(View v);

}
