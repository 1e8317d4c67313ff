package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils;

import android.content.Context;

import java.io.InputStream;

/**
 * Opens the app's bundled files for the map (icons and textures).
 */
public class InputStreamUtils {

    /**
     * The content of the resource with the given id (a drawable or a raw file).
     */
    public static InputStream getFromAsset(Context pContext, int pResId) {
        return pContext.getResources().openRawResource(pResId);
    }
}
