/*
 * Static helpers with no state: converting dp to pixels, reading the screen size, and turning fen
 * amounts into display text. Price text goes through formatPrice, then formatAmount, which drops
 * zero decimals. setIntegralPrice places that text into string resources. applyPriceStyle then
 * restyles whatever text a TextView already holds, shrinking the characters before the first digit
 * and from the decimal point on.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Product;

import java.math.BigDecimal;

/**
 * Screen sizes, dp conversion and price texts (prices in fen).
 */
public class DensityUtils2 {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest instead of truncating. For example, 10
        // dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (0.5f + dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 1234 -> "12.34". */
    public static String formatPrice(long fen) {
        return PriceFormatter.formatPrice(fen);
    }

    /** 1200 -> "12", 1250 -> "12.5". */
    public static String formatAmount(long fen) {
        return formatAmount(formatPrice(fen));
    }

    /** Drops the zero decimals of the prices in a text: "¥12.00" -> "¥12". */
    public static String formatAmount(String text) {
        if (text == null) {
            return null;
        }
        // The first pass removes ".00" and the second removes a trailing zero after one decimal:
        // "12.00" becomes "12" and "12.50" becomes "12.5". The (?!\d) lookahead leaves "1.005"
        // untouched because a digit follows.
        return text.replaceAll("(\\d)\\.00(?!\\d)", "$1").replaceAll("(\\d\\.\\d)0(?!\\d)", "$1");
    }

    public static BigDecimal toDecimal(long fen) {
        // Dividing by 100 always terminates, so this exact divide needs no rounding mode and
        // cannot throw. For example, 1234 becomes 12.34.
        return BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100));
    }

    public static double toDisplayPrice(double fen) {
        return fen / 100d;
    }

    /** Sold count; weighed goods count in their weighing unit. */
    public static String formatSellCount(boolean weigh, int count, double weighBase) {
        if (weigh && weighBase > 0) {
            // For example, 3 × 0.5 gives "1.5". stripTrailingZeros with toPlainString prints 2.0
            // as "2" without scientific notation. If weighBase is not positive, the plain count is
            // used.
            return BigDecimal.valueOf(count * weighBase).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(count);
    }

    public static String formatWithUnit(Context context, String text, String unit) {
        return TextUtils.isEmpty(unit) ? text : text + unit;
    }

    /** 12345 -> "1.2w". */
    public static String formatCount(int count) {
        if (count >= 10000) {
            // The integer division truncates rather than rounds: 12345 becomes 12, then 1.2,
            // giving "1.2w". 19999 gives "1.9w", and 10000 gives "1w".
            return BigDecimal.valueOf(count / 1000 / 10d).stripTrailingZeros().toPlainString() + "w";
        }
        return String.valueOf(count);
    }

    /** Shows the points price: "<points> points + ¥price" (or points only). */
    public static void setIntegralPrice(TextView textView, boolean isIntegral, int integral, long price) {
        // For non-points goods the TextView keeps whatever text it already has.
        if (!isIntegral) {
            return;
        }
        Context context = textView.getContext();
        if (price > 0) {
            // The cash part goes through formatAmount, so a price of 1200 fen shows as "12".
            textView.setText(context.getString(R.string.mcommon_integral_and_price, integral, formatAmount(price)));
        } else {
            textView.setText(context.getString(R.string.mcommon_integral_price, integral));
        }
    }

    public static void applyPriceStyle(TextView textView) {
        applyPriceStyle(textView, false);
    }

    /** Shrinks the currency sign and the decimals of a price text. */
    public static void applyPriceStyle(TextView textView, boolean compact) {
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String s = text.toString();
        SpannableString span = new SpannableString(s);
        // A compact style (0.6) is used for points-shop products; the normal scale is 0.75.
        float size = compact ? 0.6f : 0.75f;
        int firstDigit = 0;
        // Skips the leading non-digits, such as a currency sign. If the text has no digit,
        // firstDigit ends at the length and the whole text is shrunk.
        while (firstDigit < s.length() && !Character.isDigit(s.charAt(firstDigit))) {
            firstDigit++;
        }
        if (firstDigit > 0) {
            span.setSpan(new RelativeSizeSpan(size), 0, firstDigit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only a dot after the first digit counts. For "¥12.50", the span covers ".50" and the "¥"
        // gets its own span.
        int dot = s.indexOf('.', firstDigit);
        if (dot > 0) {
            span.setSpan(new RelativeSizeSpan(size), dot, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }

    public static void applyProductPriceStyle(TextView textView, Product product) {
        applyPriceStyle(textView, product != null && product.isIntegralShopFlag());
    }
}
