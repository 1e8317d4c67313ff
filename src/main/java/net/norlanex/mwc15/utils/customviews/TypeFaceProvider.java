/*
 * Caches each font by file name in one process-wide map, so a successfully loaded file is read
 * from assets/fonts only once. The method is synchronized, so concurrent first requests for a file
 * do not create it twice.
 */
package net.norlanex.mwc15.utils.customviews;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the app's fonts from assets/fonts once and keeps them.
 */
public class TypeFaceProvider {

    private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static synchronized Typeface getTypeFace(Context context, String fileName) {
        Typeface typeface = typefaces.get(fileName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
            typefaces.put(fileName, typeface);
        }
        return typeface;
    }
}
