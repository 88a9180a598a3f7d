/*
 * Encodes a string as a QR code or a CODE_128 barcode with ZXing's MultiFormatWriter and paints
 * the bit matrix into an Android bitmap. Both public methods share toBitmap and return null when
 * encoding throws.
 */
package com.ixdelin.mobile.module.common.helper;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class BarcodeUtil {

    public static Bitmap createQrCode(String content, Integer width, Integer height) {
        // A null or smaller size is raised to the 200 by 200 minimum before encoding.
        if (width == null || width < 200) {
            width = 200;
        }
        if (height == null || height < 200) {
            height = 200;
        }

        try {
            Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
            // 内容所使用编码
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hashtable);
            return toBitmap(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成CODE_128条形码
     *
     * @return Bitmap
     */
    public static Bitmap createCode128(String content, Integer width, Integer height) {
        // Barcodes have a lower minimum height: width at least 200 and height at least 50, so null
        // for both gives a 200 by 50 image.
        if (width == null || width < 200) {
            width = 200;
        }
        if (height == null || height < 50) {
            height = 50;
        }
        try {
            // 生成二维矩阵,编码时指定大小
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.CODE_128, width, height, hints);
            return toBitmap(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies each matrix cell to one pixel, black where set and white elsewhere, in 16-bit
     * RGB_565; r walks the x axis across the width and c the y axis down the height.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // Create a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        try {
            for (int r = 0; r < w; r++) {
                for (int c = 0; c < h; c++) {
                    bitmap.setPixel(r, c, matrix.get(r, c) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            // A failure while painting is only printed, and the partly painted bitmap is still
            // returned.
            System.out.println(e.getMessage());
        }
        return bitmap;

    }
}
