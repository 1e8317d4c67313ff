package net.norlanex.mwc15.mapping.mwc.smartfood.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for the large pictures of the SmartFood screens.
 */
public class BitmapUtil {

    /**
     * Decodes a drawable resource scaled to width x height. The picture is subsampled while it is
     * decoded (by powers of two, never below the requested size), so a large picture never sits
     * whole in memory.
     */
    public static Bitmap getResizedResource(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap sampled = BitmapFactory.decodeResource(res, resId, options);
        return Bitmap.createScaledBitmap(sampled, width, height, true);
    }
}
