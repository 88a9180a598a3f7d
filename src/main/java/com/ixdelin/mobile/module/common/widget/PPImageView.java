/*
 * An ImageView that fetches and shows a picture from a URL through the shared ImageLoader.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;

/**
 * An ImageView that loads its picture from a URL.
 */
public class PPImageView extends AppCompatImageView {

    public PPImageView(Context context) {
        super(context);
    }

    public PPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // Each call starts a new load into this view.
        ImageLoader.with(getContext()).load(url).into(this);
    }
}
