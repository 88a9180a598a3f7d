/*
 * Turns web links to product pages in a TextView into clickable spans that open the in-app product
 * or mall item screen. linkifyProductLinks picks the links and wraps each in a ProductLinkSpan.
 * The span's constructor reduces the URL to an id, which onClick passes to AppNavigator.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

public class ProductLinkSpan extends ClickableSpan {

    private String url;
    private Context context;
    private boolean isMallProduct;

    public ProductLinkSpan(Context context, String url) {
        this.context = context;
        this.url = url.substring(url.indexOf("product"));

        if (this.url.indexOf("?") != -1) {
            this.url = this.url.substring(this.url.indexOf("/") + 1, this.url.indexOf("?"));
        } else {
            this.url = this.url.substring(this.url.indexOf("/") + 1);
        }

        if (url.indexOf("mall/product") != -1) {
            isMallProduct = true;
        }
    }

    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(url)) {
            if (isMallProduct) {
                AppNavigator.openItemDetail(context, url);
            } else {
                AppNavigator.openProductDetail(context, url);
            }
        }
    }

    public static void linkifyProductLinks(Context context, TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // When the text has no URL spans, the view is left unchanged.
            if (urls.length == 0) {
                return;
            }
            for (int i = 0; i < urls.length; i++) {
                URLSpan urlSpan = urls[i];
                String url = urlSpan.getURL();
                // A link is wrapped only if it starts with ServerConfig's base URL and contains
                // "mall/product" or "product", with the matching business or product resource
                // integer below 1001.
                if (url.indexOf(ServerConfig.getBaseUrl(context)) == 0 &&
                        ((url.indexOf("mall/product") != -1 && context.getResources().getInteger(R.integer.business) < 1001)
                                || (url.indexOf("product") != -1 && context.getResources().getInteger(R.integer.product) < 1001))) {
                    ProductLinkSpan linkSpan = new ProductLinkSpan(context, url);
                    // The new span covers the same range as the URL span; the URLSpan copied into
                    // the builder is not removed.
                    style.setSpan(linkSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(style);
        }
    }
}
