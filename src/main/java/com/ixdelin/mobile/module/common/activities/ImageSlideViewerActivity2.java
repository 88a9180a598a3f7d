package com.ixdelin.mobile.module.common.activities;

import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.common.R;

/**
 * The picture pager of the business screens; its Glide options are shared by their product pictures.
 */
public class ImageSlideViewerActivity2 extends ImageSlideViewerActivity {
    /**
     * Static and shared by all callers; the loading placeholder and the error image are both
     * def_item.
     */
    public static RequestOptions glideOptions = new RequestOptions()
            .placeholder(R.mipmap.def_item)
            .error(R.mipmap.def_item);
}
