/*
 * setImage reads a drawable's bytes through InputStreamUtils and wraps them in an engine binary
 * buffer. The engine's texture manager makes a texture of the buffer, which is kept in a map by
 * name. release() clears the map and both references, so a later setImage call only logs an error,
 * because its null view throws inside the try.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample;

import android.app.Activity;
import android.util.Log;

import com.visioglobe.libVisioMove.VgBinaryBuffer;
import com.visioglobe.libVisioMove.VgBinaryBufferConstRefPtr;
import com.visioglobe.libVisioMove.VgITextureRefPtr;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.HashMap;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.InputStreamUtils;

/**
 * Loads the app's images into textures of the map engine, by name. Runs on the GL thread.
 */
public class VgMyTextureLoader {

    private Activity mActivity;
    private VgMySurfaceView mSurfaceView;
    private final HashMap<String, VgITextureRefPtr> mTextures = new HashMap<String, VgITextureRefPtr>();

    public VgMyTextureLoader(Activity pActivity, VgMySurfaceView pSurfaceView) {
        mActivity = pActivity;
        mSurfaceView = pSurfaceView;
    }

    /**
     * Makes a texture of the drawable and keeps it under the name.
     */
    public void setImage(String pName, int pDrawableRes) {
        // Any failure here, whether reading the resource or creating the texture, is logged and
        // swallowed. No texture is then stored under the name, and any earlier texture under it
        // stays.
        try {
            InputStream lIn = InputStreamUtils.getFromAsset(mActivity, pDrawableRes);
            VgBinaryBufferConstRefPtr lBuffer = new VgBinaryBufferConstRefPtr();
            lBuffer.set(new VgBinaryBuffer(IOUtils.toByteArray(lIn), false));
            lIn.close();
            // A repeated name replaces the earlier texture in the map.
            mTextures.put(pName, mSurfaceView.getApplication().editEngine().editTextureManager().createTexture(lBuffer));
        } catch (Exception e) {
            Log.e("Vg", "Texture " + pName, e);
        }
    }

    public void release() {
        mTextures.clear();
        mActivity = null;
        mSurfaceView = null;
    }
}
