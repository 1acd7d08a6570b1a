/*
 * Supplies a Glide transformation that centre-crops to the target size and then rounds the corners
 * by 4dp. The cache key, equals and hashCode use only the fixed ID, so every instance counts as
 * the same transformation.
 */
package com.evterel.component.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Centre-crops images and rounds their corners (4dp).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.evterel.component.utils.GlideRoundTransform";

    /**
     * Converted once per instance with the system display density: at density 3 the radius is 12
     * px.
     */
    private final int radius = (int) (Resources.getSystem().getDisplayMetrics().density * 4);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded on the bitmap at its final size, so the
        // radius in pixels is not scaled afterwards.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only the ID goes into the disk cache key, so any change to the rounding needs a new ID
        // to keep old cached images from being served.
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
