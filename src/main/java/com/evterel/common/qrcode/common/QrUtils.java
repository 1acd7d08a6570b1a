/*
 * Reads an image file, scales it so its longest side is at most 1024 pixels, and runs a
 * multi-format barcode decode on its pixels in the slower thorough mode with UTF-8 text.
 */
package com.evterel.common.qrcode.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a barcode from an image file.
 */
public class QrUtils {

    /**
     * Longest side the image is scaled down to before decoding.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * The code in the image at path, or null when the file can't be read or holds no code.
     */
    public static Result decodeImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. On an unreadable file outWidth and outHeight are -1, which leaves
        // sample at 1 and lets the full decode below return null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the scaled side fits. For example, 4000 px gives 4000, then
        // 2000, then 1000, so sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, the form that RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binaryBitmap, hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
