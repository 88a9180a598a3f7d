package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class ImageUrls {

    /**
     * The shown code fills this only while it is null, so it keeps the screen size measured on
     * that first Activity call.
     */
    public static DisplayMetrics displayMetrics;

    public static String toAbsoluteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                url = "http://" + url;
            }

            return url;
        }
    }

    /**
     * 补全相对路径；七牛以“//csqn”开头的原图地址只补“http:”。
     */
    public static String toHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            if (url.startsWith("//csqn")) {
                url = "http:" + url;
            } else {
                url = "http://" + url;
            }
            return url;
        }
        return url;
    }

    /**
     * 拿到缩略图url
     */
    public static String getThumbnailUrl(Context context, String url, int width, int height) {
        String thumbUrl = "";

        // Valid widths are -1, 0 or positive; valid heights are 0 or positive.
        if (width < -1 || height < 0) {
            throw new IllegalArgumentException("参数非法！");
        }

        // Dispatch: width>0 with height>0 crops; width>0 alone scales by width; width 0 with
        // height>0 scales by height; 0 and 0 only makes the URL absolute. Width -1 scales to
        // screen width, and with a height it goes through getCropThumbnailUrl, which ignores that
        // height.
        if (width > 0) {
            if (height > 0) {
                thumbUrl = getCropThumbnailUrl(context, url, width, height);
            } else {
                thumbUrl = getScaledUrl(context, url, width, 1);
            }
        } else if (width == 0) {
            if (height > 0) {
                thumbUrl = getScaledUrl(context, url, height, 2);
            } else {
                thumbUrl = toAbsoluteUrl(url);
            }
        } else if (width == -1) {
            if (height > 0) {
                thumbUrl = getCropThumbnailUrl(context, url, width, height);
            } else {
                thumbUrl = getScaledUrl(context, url, -1, 1);
            }
        }

        return thumbUrl;
    }

    /**
     * 同比例缩放url
     */
    private static String getScaledUrl(Context context, String url, int size, int mode) {
        if (displayMetrics == null && context instanceof Activity) {
            displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        // A dp size becomes pixels rounded half up: 75 at density 2.75 gives (int)(206.25 + 0.5) =
        // 206.
        float scale = context.getResources().getDisplayMetrics().density;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        // A mode other than 1 or 2 keeps "w" with value 0.
        String suffix = "w";
        int value = 0;
        if (mode == 1) {
            suffix = "w";
            if (size <= 0) {
                value = displayMetrics.widthPixels;
            } else {
                value = (int) (size * scale + 0.5f);
            }
        } else if (mode == 2) {
            suffix = "h";
            if (size <= 0) {
                value = displayMetrics.heightPixels;
            } else {
                value = (int) (size * scale + 0.5f);
            }
        }

        url = url.concat("?imageView2/0/" + suffix + "/");
        url = url.concat(String.valueOf(value));
        return url;
    }

    /**
     * 裁减图url
     */
    public static String getCropThumbnailUrl(Context context, String url, int width, int height) {
        if (width == -1 && height > 0) {
            return getScaledUrl(context, url, -1, 1);
        }

        if (displayMetrics == null && context instanceof Activity) {
            displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        float scale = context.getResources().getDisplayMetrics().density;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        // ?imageView2/1/w/210/h/210
        if (width == -1) {
            width = displayMetrics.widthPixels;
        } else if (width < 0) {
            width = (int) (scale * width + 0.5f) + displayMetrics.widthPixels;
        } else {
            width = (int) (scale * width + 0.5f);
        }
        int scaledHeight = (int) (scale * height + 0.5f);
        url = url.concat("?imageView2/1/w/");
        url = url.concat(String.valueOf(width));

        // A height of 0 yields a crop bounded by width only.
        if (height == 0) {
            return url;
        }

        url = url.concat("/h/");
        url = url.concat(String.valueOf(scaledHeight));
        return url;
    }

    /**
     * 拿到一个长宽固定的url
     */
    public static String getFixedSizeUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        url = url.concat("?imageView2/1/w/");
        url = url.concat(String.valueOf(width));

        if (height == 0) {
            return url;
        }

        url = url.concat("/h/");
        url = url.concat(String.valueOf(height));
        return url;
    }

    public static boolean isApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if ((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".apk")) {
            return true;
        }

        return false;
    }

    /**
     * Like getScaledUrl but takes size as raw pixels; any mode other than 2 means width.
     */
    public static String getSizedUrl(String url, int size, int mode) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        String suffix = "w";
        if (mode == 1) {
            suffix = "w";
        } else if (mode == 2) {
            suffix = "h";
        }

        url = url.concat("?imageView2/0/" + suffix + "/");
        url = url.concat(String.valueOf(size));
        return url;
    }
}
