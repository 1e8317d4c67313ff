/*
 * Stores one position per route point, and on computeRoute measures the straight-line distance
 * from start to end and hands it, with a new route object, to the callback it was given.
 * createRouteObjects keeps a route so that show can make the helper visible, and clear drops it
 * and reports routeCleared to the callback. Floor names come from matching a position's altitude
 * against a fixed altitude table, index for index with the engine's layers. Route style and
 * request parameters are only kept and returned, and named places never resolve to positions.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import android.location.Location;

import com.visioglobe.libVisioMove.VgIRouteConstRefPtr;
import com.visioglobe.libVisioMove.VgIRouteRequestParameters;
import com.visioglobe.libVisioMove.VgIRoutingNodeRefPtr;
import com.visioglobe.libVisioMove.VgLayerVector;
import com.visioglobe.libVisioMove.VgPosition;

import java.util.EnumMap;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRouteCreator;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRouteDisplay;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyBasicApplicationController;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyGeometryManager;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyTextureLoader;

/**
 * Keeps the start and end points of a route and computes the route between them, telling the
 * controller's route callback. Floors are the map's layers in altitude order: 52, 57, 62, 67.
 * Runs on the GL thread.
 */
public class VgMyRoutingHelper implements VgMyRouteCreator, VgMyRouteDisplay {

    /**
     * Entry i is the altitude of layer i of the engine's layer list; getLayerNameForPosition
     * compares with exact double equality, so only these four values can yield a name.
     */
    private static final double[] FLOOR_ALTITUDES = {52.0, 57.0, 62.0, 67.0};

    private VgMySurfaceView mSurfaceView;
    private VgMyBasicApplicationController.VgMyRouteCallback mCallback;
    /**
     * A key is absent until setRoutePoint and after resetRoutePoint, which is what isRoutePointSet
     * and computeRoute test.
     */
    private final EnumMap<RoutePoint, VgPosition> mPoints = new EnumMap<RoutePoint, VgPosition>(RoutePoint.class);
    private VgMyRouteStyler.RouteStyle mRouteStyle = VgMyRouteStyler.RouteStyle.eDefault;
    /**
     * Handed out live by editRoutingRequestParameters; resetRoutingRequestParameters swaps in a
     * new object, so references taken earlier are no longer the helper's parameters.
     */
    private VgIRouteRequestParameters mParameters = new VgIRouteRequestParameters();
    /**
     * Last route given to createRouteObjects; show needs it non-null, and clear and release drop
     * it.
     */
    private VgIRouteConstRefPtr mRoute = null;
    private boolean mIsVisible = false;

    /**
     * Of the arguments only the view, used for its engine's layers, and the route callback are
     * kept.
     */
    public VgMyRoutingHelper(VgMySurfaceView pSurfaceView, VgMyTextureLoader pTextureLoader, VgMyGeometryManager pGeometryManager,
                             VgMyBasicApplicationController.VgMyRouteCallback pCallback, VgMyBasicApplicationController pController) {
        mSurfaceView = pSurfaceView;
        mCallback = pCallback;
    }

    @Override
    public void setRouteStyle(VgMyRouteStyler.RouteStyle pRouteStyle, boolean pAddHighlightColor) {
        mRouteStyle = pRouteStyle;
    }

    @Override
    public VgMyRouteStyler.RouteStyle getRouteStyle() {
        return mRouteStyle;
    }

    @Override
    public void setAvoidStairs(boolean pAvoidStairs) {
    }

    @Override
    public void resetRoutingRequestParameters() {
        mParameters = new VgIRouteRequestParameters();
    }

    /**
     * The map holds no positions of its places for the app, so places can't be routing points.
     */
    @Override
    public VgPosition getPositionOfPlace(String pPlace) {
        return null;
    }

    @Override
    public boolean setRoutePoint(RoutePoint pPoint, VgPosition pPosition) {
        // Replaces any position already stored for the point, storing a new VgPosition built from
        // the argument rather than the argument itself.
        mPoints.put(pPoint, new VgPosition(pPosition));
        return true;
    }

    @Override
    public boolean setRoutePoint(RoutePoint pPoint, String pPlace) {
        VgPosition lPosition = getPositionOfPlace(pPlace);
        // Short-circuits on a null position, so while getPositionOfPlace returns null this yields
        // false and leaves the point unchanged.
        return lPosition != null && setRoutePoint(pPoint, lPosition);
    }

    /**
     * The layer of the floor at the position's altitude, or null.
     */
    @Override
    public String getLayerNameForPosition(VgPosition pPosition) {
        // Fetched from the engine on each call, so it reflects the layers loaded at that moment.
        VgLayerVector lLayers = mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();
        // Bounded by both the table and the layer count: with three layers loaded, altitude 67.0
        // (index 3) finds no layer and the method returns null.
        for (int i = 0; i < FLOOR_ALTITUDES.length && i < lLayers.size(); i++) {
            // Example: altitude 57.0 matches index 1 and returns the second layer's name; 57.5
            // matches nothing.
            if (FLOOR_ALTITUDES[i] == pPosition.getMZOrAltitude()) {
                return lLayers.get(i).getName();
            }
        }
        return null;
    }

    @Override
    public VgIRoutingNodeRefPtr getRoutePoint(RoutePoint pPoint) {
        // A set point yields a new VgIRoutingNodeRefPtr built without the stored position; an
        // unset one yields null.
        return isRoutePointSet(pPoint) ? new VgIRoutingNodeRefPtr() : null;
    }

    @Override
    public boolean isRoutePointSet(RoutePoint pPoint) {
        return mPoints.containsKey(pPoint);
    }

    @Override
    public void resetRoutePoint(RoutePoint pPoint) {
        mPoints.remove(pPoint);
    }

    @Override
    public void setRouteMarkerHeight(float pHeight) {
    }

    @Override
    public void setRouteWidth(float pWidth) {
    }

    @Override
    public VgIRouteRequestParameters editRoutingRequestParameters() {
        return mParameters;
    }

    /**
     * With both points set, the route goes from the start to the end; its length is the distance
     * between them.
     */
    @Override
    public void computeRoute(boolean pFromCurrentPosition) {
        // EnumMap.get gives null for an unset point, so a missing start or end makes the call do
        // nothing and no callback fires.
        VgPosition lStart = mPoints.get(RoutePoint.eStart);
        VgPosition lEnd = mPoints.get(RoutePoint.eEnd);
        if (lStart != null && lEnd != null) {
            float[] lDistance = new float[1];
            // Y goes in as latitude and X as longitude; Location.distanceBetween writes meters
            // into element 0. Example: two points 0.001 degrees of latitude apart give about 111
            // m.
            Location.distanceBetween(lStart.getMYOrLatitude(), lStart.getMXOrLongitude(), lEnd.getMYOrLatitude(), lEnd.getMXOrLongitude(), lDistance);
            // The float distance is widened to double for the callback.
            mCallback.routeComputed(new VgIRouteConstRefPtr(), lDistance[0]);
        }
    }

    @Override
    public boolean createRouteObjects(VgIRouteConstRefPtr pRoute) {
        mRoute = pRoute;
        // A null route is stored too and returns false, so a following show leaves the helper
        // hidden.
        return pRoute != null;
    }

    @Override
    public void show() {
        mIsVisible = mRoute != null;
    }

    @Override
    public void hide() {
        mIsVisible = false;
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Clears the route (not its points).
     */
    @Override
    public void clear() {
        mRoute = null;
        mIsVisible = false;
        // Runs even when no route was held; the route points stay set, so computeRoute can run
        // again right away.
        mCallback.routeCleared();
    }

    @Override
    public void release() {
        // Also drops the view, which getLayerNameForPosition needs.
        mPoints.clear();
        mRoute = null;
        mSurfaceView = null;
    }
}
