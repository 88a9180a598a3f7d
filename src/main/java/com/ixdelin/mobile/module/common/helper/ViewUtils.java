/*
 * Holds static view helpers: a "current | total" page label with a smaller total, a check of
 * whether a RecyclerView's content exceeds its bounds, and outline clipping. applyOutlineFromAttrs
 * reads the radius and clip side from XML attributes and passes them to setOutlineClip, which
 * installs an outline provider that rounds the whole view or just one side.
 */
package com.ixdelin.mobile.module.common.helper;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;

public class ViewUtils {

    /**
     * size is the number of items shown and count is the total; both are rounded up to whole
     * pages, and pageSize must be non-zero. Example: size 25, count 60, pageSize 10 gives "3   |
     * 6".
     */
    public static void setPageText(TextView textView, int size, int count, int pageSize) {
        if (count == 0 || size == 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);

        int currentPage;
        int totalPage;
        if (size % pageSize == 0) {
            currentPage = size / pageSize;
        } else {
            currentPage = size / pageSize + 1;
        }

        if (count % pageSize == 0) {
            totalPage = count / pageSize;
        } else {
            totalPage = count / pageSize + 1;
        }

        // The pixel text size is divided by density so that the dip-based span below sets 70% of
        // the current size.
        double textSize = textView.getTextSize() / textView.getResources().getDisplayMetrics().density;
        String fullString = currentPage + "   |    ".concat(String.valueOf(totalPage));
        SpannableString string = new SpannableString(fullString);
        int index = fullString.indexOf("|");
        // The smaller span starts just after the bar, so it covers the spaces and the total.
        string.setSpan(new AbsoluteSizeSpan((int) (textSize * 0.7), true), index + 1, fullString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(string);
    }

    public static boolean isScrollable(RecyclerView recyclerView) {
        // Content range larger than the view's own size on either axis means it can scroll.
        return recyclerView.computeHorizontalScrollRange() > recyclerView.getWidth() || (recyclerView).computeVerticalScrollRange() > recyclerView.getHeight();
    }

    public static void applyOutlineFromAttrs(View v, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray attributes = v.getContext().obtainStyledAttributes(attrs, R.styleable.viewOutLineStrategy, defStyle, defStyleRes);
        // Both attributes default to 0, which means no radius and clipping of all sides.
        int radius = attributes.getDimensionPixelSize(R.styleable.viewOutLineStrategy_clip_radius, 0);
        int outlineStrategy = attributes.getInt(R.styleable.viewOutLineStrategy_clip_side, 0);

        attributes.recycle();

        // Outlines exist only from API 21, so older devices get no clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineClip(v, radius, outlineStrategy);
        }
    }

    public static void setOutlineClip(View view, final int radius, final int clipSide) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void getOutline(View view, Outline outline) {
                int rt = view.getWidth();
                int lb = view.getHeight();
                int top = 0;
                int left = 0;

                // With zero size no shape is set, so the outline stays empty until a later layout.
                if (rt == 0 || lb == 0) {
                    return;
                }

                // Side 0 rounds all corners, or gives a plain rectangle when radius is 0. Sides 1
                // to 4 push one edge out by radius so its corners fall outside the view: 1 extends
                // right, rounding the left; 2 extends bottom, rounding the top; 3 extends left,
                // rounding the right; 4 extends top, rounding the bottom. Other values round all
                // corners.
                if (clipSide == 0) {
                    if (radius <= 0) {
                        outline.setRect(left, top, rt, lb);
                    } else {
                        outline.setRoundRect(left, top, rt, lb, radius);
                    }
                } else if (clipSide == 1) {
                    rt = rt + radius;
                    outline.setRoundRect(left, top, rt, lb, radius);
                } else if (clipSide == 2) {
                    lb = lb + radius;
                    outline.setRoundRect(left, top, rt, lb, radius);
                } else if (clipSide == 3) {
                    left = left - radius;
                    outline.setRoundRect(left, top, rt, lb, radius);
                } else if (clipSide == 4) {
                    top = top - radius;
                    outline.setRoundRect(left, top, rt, lb, radius);
                } else {
                    outline.setRoundRect(left, top, rt, lb, radius);
                }

            }
        });

        // 设置内容不能超出边界
        view.setClipToOutline(radius > 0);
        view.invalidate();
    }
}
