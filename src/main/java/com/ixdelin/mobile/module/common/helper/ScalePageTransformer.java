/*
 * Shrinks ViewPager pages as they move off centre, down to 92% of full size, and shifts each one
 * toward the centre so neighbours show closer together. Pages beyond 1.1 page widths on either
 * side are left with their last transform.
 */
package com.ixdelin.mobile.module.common.helper;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 切换时缩放并平移相邻页面
 */

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        if (position < -1.1) {
            // 离屏页面不做变换
        } else if (position <=  1.1) {
            // For example, position 0.05 gives 0.95, and any |position| of 0.08 or more gives the
            // 0.92 floor.
            float scaleFactor = Math.max(0.92f, 1-Math.abs(position));
            //缩放图保持位置居中 ，需要手动往x轴平移
            float hrizMargin = pageWidth * (1-scaleFactor)/2;
            float vertMargin = pageHeight * (1-scaleFactor)/2;
            float translateX;
            if (position < 0.0f) {
                // For a 1000×500 page at scale 0.92, the margins are 40 and 20, so a left page
                // moves 40 - 10 = 30 pixels right and a right page moves 30 pixels left.
                translateX = hrizMargin - vertMargin/2;
            } else {
                translateX = -hrizMargin + vertMargin/2;
            }
            page.setTranslationX(translateX);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
