/*
 * Builds SpannableStrings that style one character range of a text: color only, color with
 * relative size, or color with a rounded background at 80% size. Each method checks the range
 * bounds and resolves textColor as a color resource id. The spans it attaches do not grow when
 * text is inserted at the edges of the range.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * span工具类
 */
public class SpanUtils {

    public static SpannableString colorSpannable(Context context, String text, int textColor, int start, int end) {
        // Only start below 0 and end past the text length are rejected here. Example: for "Total
        // 42", start 6 and end 8 cover "42".
        if (start < 0 || (end > text.length())) {
            throw new IllegalArgumentException("start < 0 or end > text.length()");
        }
        SpannableString spannableString = new SpannableString(text);
        int color = context.getResources().getColor(textColor);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString colorAndSizeSpannable(Context context, String text, int textColor, float size, int start, int end) {
        if (start < 0 || (end > text.length())) {
            throw new IllegalArgumentException("start < 0 or end > text.length()");
        }
        SpannableString spannableString = new SpannableString(text);
        int color = context.getResources().getColor(textColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // size is relative to the surrounding text, so 1.5f draws the range at one and a half
        // times the normal size.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(size);
        spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString colorSpannableWithIcon(Context context,
                                                         String text,
                                                         int textColor,
                                                         int bgColor,
                                                         int start,
                                                         int end) {
        if (start < 0 || (end > text.length())) {
            throw new IllegalArgumentException("start < 0 or end > text.length()");
        }
        SpannableString ss = new SpannableString(text);
        int color = context.getResources().getColor(textColor);
        // bgColor is passed to RoundedBackgroundSpan as given, while textColor is resolved through
        // resources. The background span is set before the color and size spans on the same range.
        RoundedBackgroundSpan span = new RoundedBackgroundSpan(context, bgColor);
        ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
        ss.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
