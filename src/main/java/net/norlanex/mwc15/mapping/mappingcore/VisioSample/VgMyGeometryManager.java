package net.norlanex.mwc15.mapping.mappingcore.VisioSample;

import com.visioglobe.libVisioMove.VgLayerRefPtr;
import com.visioglobe.libVisioMove.VgPointRefPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the points the app's blocks put on the map, so they can be taken off it together.
 */
public class VgMyGeometryManager {

    private VgMySurfaceView mSurfaceView;
    private final List<VgPointRefPtr> mPoints = new ArrayList<VgPointRefPtr>();

    public VgMyGeometryManager(VgMySurfaceView pSurfaceView) {
        mSurfaceView = pSurfaceView;
    }

    public void addPoint(VgPointRefPtr pPoint) {
        mPoints.add(pPoint);
    }

    /**
     * Takes the point off the map.
     */
    public void removePoint(VgPointRefPtr pPoint) {
        pPoint.setLayer(VgLayerRefPtr.getNull());
        mPoints.remove(pPoint);
    }

    public void release() {
        for (VgPointRefPtr lPoint : new ArrayList<VgPointRefPtr>(mPoints)) {
            removePoint(lPoint);
        }
        mSurfaceView = null;
    }
}
