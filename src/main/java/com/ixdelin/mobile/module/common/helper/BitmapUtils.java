package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap decoding, scaling and compression.
 */
public class BitmapUtils {

    /** Scales the bitmap down until it fits in maxKb kilobytes as a JPEG. */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap;
        // Size is measured at quality 90. Each pass keeps 4/5 of each side, about 64% of the
        // pixels: 1000x800 becomes 800x640, then 640x512. It stops at 1 pixel wide or high.
        while (jpegSize(result, 90) > maxKb * 1024 && result.getWidth() > 1 && result.getHeight() > 1) {
            result = Bitmap.createScaledBitmap(result, Math.max(1, result.getWidth() * 4 / 5), Math.max(1, result.getHeight() * 4 / 5), true);
        }
        return result;
    }

    /** Decodes the picture at about the given size (the power-of-two sample that keeps it at least that big). */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles while halving once more still covers the target. A 4000x3000 picture asked for
        // at 1000x750 gets sample 4 and decodes at 1000x750. A width or height of 0 or less
        // decodes at full size.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A centre-cropped thumbnail of the given size. */
    public static Bitmap scaleBitmap(Context context, Uri uri, Bitmap bitmap, int width, int height) {
        // context and uri are not used.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    /**
     * Writes the picture at path to out as a JPEG no bigger than maxWidth x maxHeight (either orientation when
     * anyOrientation) and, lowering the quality, no bigger than maxKb kilobytes.
     */
    public static boolean compressToFile(String path, File out, float maxWidth, float maxHeight, boolean anyOrientation, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        float w = maxWidth;
        float h = maxHeight;
        // Swaps the limits when the picture's orientation differs from theirs, so a portrait photo
        // gets a portrait box.
        if (anyOrientation && (bitmap.getWidth() > bitmap.getHeight()) != (w > h)) {
            w = maxHeight;
            h = maxWidth;
        }
        // Never scales up. Fitting 4000x3000 into 1280x720 uses min(0.32, 0.24) = 0.24, giving
        // 960x720.
        float scale = Math.min(1f, Math.min(w / bitmap.getWidth(), h / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        int quality = 90;
        // Quality drops in steps of 10 and never goes below 10. At 10 the file is written even if
        // it is still over maxKb.
        while (quality > 10 && jpegSize(bitmap, quality) > maxKb * 1024) {
            quality -= 10;
        }
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compresses the whole bitmap in memory just to count the bytes.
     */
    private static int jpegSize(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.size();
    }
}
