package net.norlanex.mwc15.mapping.mappingcore.advancedmap.util;

import android.app.Activity;
import android.util.Log;

import com.visioglobe.libVisioMove.VgAnchorMode;
import com.visioglobe.libVisioMove.VgAnimationChannels;
import com.visioglobe.libVisioMove.VgAnimationDescriptor;
import com.visioglobe.libVisioMove.VgAnimationDescriptorRefPtr;
import com.visioglobe.libVisioMove.VgAnimationRefPtr;
import com.visioglobe.libVisioMove.VgBinaryBuffer;
import com.visioglobe.libVisioMove.VgBinaryBufferConstRefPtr;
import com.visioglobe.libVisioMove.VgFunctorDescriptorRefPtr;
import com.visioglobe.libVisioMove.VgIAnimationCallbackRefPtr;
import com.visioglobe.libVisioMove.VgIApplication;
import com.visioglobe.libVisioMove.VgIGeometryCallbackRefPtr;
import com.visioglobe.libVisioMove.VgITextureRefPtr;
import com.visioglobe.libVisioMove.VgIconMarkerDescriptor;
import com.visioglobe.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.visioglobe.libVisioMove.VgLayerRefPtr;
import com.visioglobe.libVisioMove.VgLoopModes;
import com.visioglobe.libVisioMove.VgMarkerDescriptorRefPtr;
import com.visioglobe.libVisioMove.VgOrientation;
import com.visioglobe.libVisioMove.VgPointDescriptor;
import com.visioglobe.libVisioMove.VgPointDescriptorRefPtr;
import com.visioglobe.libVisioMove.VgPointRefPtr;
import com.visioglobe.libVisioMove.VgPosition;
import com.visioglobe.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptor;
import com.visioglobe.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptorRefPtr;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.AdvancedMapBubbleAdapter;

import org.apache.commons.io.IOUtils;

/**
 * Static helpers that build, attach and animate markers through the Visioglobe engine of a map
 * view.
 */
public class VisioGlobeMarkerUtil {


    /**
     * Creates and adds a marker to the map with the data passed in by parameters.
     *
     * @param pMapView         The Visioglobe map view necessary to add the marker to the map.
     * @param pMarkerDescriptor The descriptor of the marker to create and add.
     * @param layer             The layer to add the marker to.
     *
     * @return VgPointRefPtr corresponding to the added point.
     */
    public static VgPointRefPtr createAndAddMarkerToMap(VgMySurfaceView pMapView,
                                                        VgPointDescriptorRefPtr pMarkerDescriptor, int layer)
    {
        // Returns null when the layer index yields an invalid layer or any step throws, so callers
        // must null-check the result.
        VgIApplication lVgApplication = null;
        VgPointRefPtr mMarker = null;

        try {

            lVgApplication = pMapView.getApplication();
            mMarker =  lVgApplication
                    .editEngine()
                    .editInstanceFactory()
                    .instantiate(pMarkerDescriptor);

            // Add the descriptor to a layer
            VgLayerRefPtr lLayer = lVgApplication
                    .editEngine()
                    .editLayerManager()
                    .getLayers()
                    .get(layer);
            // The marker is attached only to a valid layer. Otherwise it is dropped and null is
            // returned.
            if(lLayer.isValid()){
                mMarker.setLayer(lLayer);
            } else {
                mMarker = null;
            }
        } catch (Exception ex){
            Log.e("ERROR", "createAndAddMarkerToMap()", ex);
            mMarker = null;
        }
        return mMarker;
    }




    /**
     * Creates point descriptor for the marker that will represent the user's position.
     *
     * @param pIconMarkerDescriptor The icon marker descriptor to show.
     * @param lPosition             The position of the marker.
     *
     * @return The VgPointDescriptorRefPtr corresponding to user's position.
     */
    public static VgPointDescriptorRefPtr createMyAvatarDescriptor(
            VgIconMarkerDescriptorRefPtr pIconMarkerDescriptor,
            VgPosition lPosition) {
        // The returned descriptor is not yet on the map. It still has to be instantiated, e.g.
        // through createAndAddMarkerToMap.
        VgPointDescriptorRefPtr lMyAvatarMarkerDescriptor = VgPointDescriptor.create();

        // Set position
        lMyAvatarMarkerDescriptor.setMPosition(lPosition);
        // Bottom-center anchoring puts the icon's bottom edge on the position rather than
        // centering the icon over it.
        lMyAvatarMarkerDescriptor.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);
        lMyAvatarMarkerDescriptor.setMGeometryConstantSizeDistance(0);

        // Create a marker descriptor (refptr)
        VgMarkerDescriptorRefPtr lMarkerDescriptor = new VgMarkerDescriptorRefPtr(
                        pIconMarkerDescriptor.get());

        // Add the marker to the list of markers
        lMyAvatarMarkerDescriptor.getMMarkerDescriptors().add(lMarkerDescriptor);
        // Drawn on top so the avatar is not hidden by other map geometry.
        lMyAvatarMarkerDescriptor.setMDrawOnTop(true);

        return lMyAvatarMarkerDescriptor;

    }


    /**
     * Loads an icon and uses it to create a marker descriptor (refptr)
     * that the user can add to the map to visualize his position.
     *
     * @param iconInputStream The InputSteam with the image of the icon.
     *
     * @return The marker descriptor.
     */
    public static VgIconMarkerDescriptorRefPtr getMyAvatarMarker(Activity context, VgMySurfaceView pMapView,
                                                                 InputStream iconInputStream)
    {
        // Returns null when the stream is null or any step throws. The stream is closed here only
        // on the success path.
        VgIApplication lVgApplication = pMapView.getApplication();
        VgBinaryBufferConstRefPtr lImageBuffer = new VgBinaryBufferConstRefPtr();

        VgIconMarkerDescriptorRefPtr lIconMarkerDescriptor = null;
        try {
            if (iconInputStream != null) {
                Log.i("MARKER", "" + iconInputStream);
                // The whole image is read into memory before it reaches the engine.
                byte[] lBytes = IOUtils.toByteArray(iconInputStream);
                // Sized to the full byte count, so readFully below fills it exactly.
                byte[] lData = new byte[lBytes.length];

                DataInputStream lDataIS = new DataInputStream(
                        new ByteArrayInputStream(lBytes));
                lDataIS.readFully(lData);
                lImageBuffer.set(new VgBinaryBuffer(lData, false));
                lDataIS.close();
                iconInputStream.close();

                // The texture is built from the buffer set just above, so the buffer must be
                // filled first.
                VgITextureRefPtr lTextureBuffer = lVgApplication
                        .editEngine()
                        .editTextureManager()
                        .createTexture(lImageBuffer);

                lIconMarkerDescriptor = VgIconMarkerDescriptor
                        .create();
                lIconMarkerDescriptor.setMScale(9.0f);
                lIconMarkerDescriptor.setMIcon(lTextureBuffer);

            } else {
                Log.e("ERROR", "getMyAvatarMarker() - iconInputSteam is null");
            }
        } catch (Exception e){
            Log.e("ERROR", "getMyAvatarMarker()", e);
            lIconMarkerDescriptor = null;
        }
        return lIconMarkerDescriptor;
    }

    /**
     * A null marker is ignored. Otherwise bubble must be non-null, since its view becomes the
     * marker's geometry listener.
     */
    public static void addListenerToMarker(Activity context,
                                           VgPointRefPtr marker,
                                           AdvancedMapBubbleAdapter bubble,
                                           VgPosition location)
    {
        if (marker != null) {
            VgIGeometryCallbackRefPtr lGeo = new VgIGeometryCallbackRefPtr(bubble.getBubbleView());
            marker.addListener(lGeo);
        }
    }



    /**
     * No null checks: the marker must already exist. Position, layer, orientation and scale are
     * all replaced on every call.
     */
    public static void updateMyAvatar(VgPosition pNewPosition,
                                      VgLayerRefPtr pNewLayer,
                                      VgOrientation pNewOrientation,
                                      float pNewScale,
                                      VgPointRefPtr mMyAvatarMarker)
    {
        // Set position
        mMyAvatarMarker.setPosition(pNewPosition);
        // Set layer
        mMyAvatarMarker.setLayer(pNewLayer);
        mMyAvatarMarker.setOrientation(pNewOrientation);
        mMyAvatarMarker.setScale(pNewScale);
    }

    /**
     * Adds a "scale" animation to user's position marker so that its
     * size appears to pulse periodically.
     *
     * @param mMyAvatarMarker The marker to animate.
     */
    public static void addAnimation(VgMySurfaceView pMapView,
                                    VgPointRefPtr mMyAvatarMarker)
    {
        // The pulse loops with no callback, so nothing is notified when a cycle ends.
        VgIApplication lVgApplication = pMapView.getApplication();
        // Create animation

        VgAnimationDescriptorRefPtr lAnimDescr = VgAnimationDescriptor
                .create();

        // Functor
        VgSinusoidalVectorOffsetFunctorDescriptorRefPtr lFuncDescr = VgSinusoidalVectorOffsetFunctorDescriptor
                .create();

        // Scale

        float lDuration = 2.0f;

        // A base scale of 1.0 on each axis, offset by a 0.1 vector that varies sinusoidally.
        float[] lBaseVector = { 1.0f, 1.0f, 1.0f };
        lFuncDescr.setMBaseVector(lBaseVector);

        float[] lVector = { 0.1f, 0.1f, 0.1f };
        lFuncDescr.setMVector(lVector);

        // A phase span from -pi to pi is one full period, so each run makes one complete pulse.
        lFuncDescr.setMStartPhase(-Math.PI);
        lFuncDescr.setMEndPhase(Math.PI);
        lFuncDescr.setMStartTime(0.0f);
        lFuncDescr.setMEndTime(lDuration);

        // Matches the functor's end time, so each loop plays exactly one two-second cycle.
        lAnimDescr.setMDuration(lDuration);

        lAnimDescr.setMLoopMode(VgLoopModes.getMscLoop());
        lAnimDescr.setMCallback(VgIAnimationCallbackRefPtr.getNull());

        VgFunctorDescriptorRefPtr lBasicFunc = new VgFunctorDescriptorRefPtr(
                lFuncDescr.get());
        // Only the local scale channel is driven, so position and orientation stay under
        // updateMyAvatar's control.
        lAnimDescr.getMFunctorDescriptors().set(
                VgAnimationChannels.getMscLocalScaleChannel(),
                lBasicFunc);

        // Instantiate this animation description
        VgAnimationRefPtr lAnim = lVgApplication
                .editEngine()
                .editInstanceFactory()
                .instantiate(lAnimDescr);

        // Add this animation to the POI
        mMyAvatarMarker.setAnimation("pulseAnim", lAnim);

        // Start the animation !!
        lAnim.start();
    }
}
