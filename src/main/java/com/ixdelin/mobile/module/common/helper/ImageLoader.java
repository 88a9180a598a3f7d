/*
 * A fluent builder over Glide. with() or getInstance() creates a fresh loader; each setter stores
 * one field and returns this; into() turns the fields into RequestOptions and starts the load.
 * Nothing is sent to Glide before into(), so setters can be called in any order. An instance holds
 * no link to earlier loads.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.common.CommonLibApp;

import java.io.File;

/**
 * Image loading over Glide: ImageLoader.with(context).load(url).placeholder(res).into(view).
 */
public class ImageLoader {
    private final Context context;
    /**
     * Holds a String, an Integer resource id, a File or null. Whichever load call runs last wins.
     */
    private Object model;
    /**
     * A value of 0 means no placeholder; the same holds for errorRes.
     */
    private int placeholderRes;
    private int errorRes;
    private boolean centerCrop;
    private boolean circleCrop;
    private boolean fitCenter;
    private boolean dontAnimate;
    private boolean skipMemoryCache;
    /**
     * Defaults to true, which maps to DiskCacheStrategy.AUTOMATIC; useCache(false) switches to
     * NONE.
     */
    private boolean diskCache = true;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Returns a new loader each time, bound to the application context rather than to a screen.
     */
    public static ImageLoader getInstance() {
        return new ImageLoader(CommonLibApp.getAppContext());
    }

    public ImageLoader load(String url) {
        model = url;
        return this;
    }

    public ImageLoader loadResource(int resId) {
        model = resId;
        return this;
    }

    public ImageLoader loadFile(String path) {
        // A null path leaves the model null instead of creating a File from null.
        model = path == null ? null : new File(path);
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholderRes = resId;
        return this;
    }

    public ImageLoader error(int resId) {
        errorRes = resId;
        return this;
    }

    public ImageLoader centerCrop() {
        return centerCrop(true);
    }

    public ImageLoader centerCrop(boolean crop) {
        centerCrop = crop;
        return this;
    }

    public ImageLoader fit(boolean fit) {
        fitCenter = fit;
        return this;
    }

    public ImageLoader circleCrop() {
        return circle(true);
    }

    public ImageLoader circle(boolean circle) {
        circleCrop = circle;
        return this;
    }

    public ImageLoader dontAnimate() {
        dontAnimate = true;
        return this;
    }

    public ImageLoader skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    public ImageLoader cache(boolean cache) {
        // Affects only the memory cache; the disk cache is controlled separately by useCache.
        return skipMemoryCache(!cache);
    }

    public ImageLoader useCache(boolean cache) {
        diskCache = cache;
        return this;
    }

    public void into(ImageView view) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            options = options.error(errorRes);
        }
        // Only one transform is applied, checked in this order: circle, then center crop, then fit
        // center. For example, circleCrop() together with centerCrop() gives a circle.
        if (circleCrop) {
            options = options.circleCrop();
        } else if (centerCrop) {
            options = options.centerCrop();
        } else if (fitCenter) {
            options = options.fitCenter();
        }
        if (dontAnimate) {
            options = options.dontAnimate();
        }
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(model).apply(options).into(view);
    }

    public ImageLoader load(File file) {
        model = file;
        return this;
    }
}
