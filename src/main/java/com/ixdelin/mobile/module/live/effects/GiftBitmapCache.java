/*
 * Keeps one shared in-memory map from gift object id to decoded Bitmap. The map is filled from
 * icon files in the app's private file storage and, for icons not yet on disk, through the icon
 * downloader's callback. loadGifts must run before lookups can find any gift image; until then
 * getBitmap returns a bundled default picture. createIconSpan turns the looked-up image into a
 * 20dp ImageSpan over the end of a SpannableString. The single instance and its context are static
 * shared state, and each getInstance call replaces that context.
 */
package com.ixdelin.mobile.module.live.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.services.IconDownloader;
import com.ixdelin.mobile.module.live.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物缓存库,把下载的礼物图片进行缓存
 */
public class GiftBitmapCache {

    private static GiftBitmapCache instance;
    private Bitmap defaultBitmap;
    private HashMap<String, Bitmap> bitmaps;
    private Context context;

    public static GiftBitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new GiftBitmapCache();
        }

        // The context is overwritten on every call, so later decodes and createIconSpan use
        // whichever context was passed last.
        instance.context = context;
        return instance;
    }

    public void loadGifts(List<Gift> gifts) {

        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gift);
        }

        if (bitmaps == null) {
            bitmaps = new HashMap<>();
        }

        final List<Gift> missingGifts = new ArrayList<>();

        // The default bitmap and the map are set up before this check, so getBitmap still works
        // after loadGifts(null).
        if (gifts == null) return;

        for (int i = 0; i < gifts.size(); i++) {
            // The local file name is the icon path after its last "/", e.g. "x/y/rose.png" gives
            // "rose.png"; with no slash, lastIndexOf returns -1 and the whole string is used.
            File file = context.getFileStreamPath(gifts.get(i).getIcon().substring
                    (gifts.get(i).getIcon().lastIndexOf("/") + 1));
            if (file == null || !file.exists()) {
                missingGifts.add(gifts.get(i));
            } else {
                // decodeFile can return null for an unreadable file; getBitmap treats a null entry
                // like a missing one.
                bitmaps.put(gifts.get(i).getObjectId(), BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        }

        if (missingGifts.size() > 0) {
            IconDownloader downloader = new IconDownloader();
            downloader.download(context, missingGifts, new IconDownloader.DownloadCallback() {

                @Override
                public void onDownloaded(String objectId, String iconName) {
                    // Entries added here arrive after loadGifts returns, so lookups made earlier
                    // get the default bitmap.
                    bitmaps.put(objectId, BitmapFactory.decodeFile(context.getFileStreamPath(iconName).getAbsolutePath()));
                }
            });
        }
    }

    public Bitmap getBitmap(String id) {
        if (bitmaps != null && bitmaps.containsKey(id) && bitmaps.get(id) != null) {
            return bitmaps.get(id);
        }
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gift);
        }
        return defaultBitmap;
    }

    public static SpannableString createIconSpan(SpannableString ss, String objectId) {
        // Reads the static instance, so getInstance must have been called first. The image is
        // scaled to a 20dp square without filtering.
        Bitmap bitmap = Bitmap.createScaledBitmap(instance.getBitmap(objectId), DensityUtils2.dpToPx(CommonLibApp.getAppContext(), 20), DensityUtils2.dpToPx(CommonLibApp.getAppContext(), 20), false);
        if (bitmap != null) {
            ImageSpan span = new ImageSpan(instance.context, bitmap);
            // The span covers the last objectId.length() characters, so the caller's text must end
            // with the id. For example, "sent abc" with id "abc" covers characters 5 to 8.
            ss.setSpan(span, ss.length() - objectId.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ss;
    }
}
