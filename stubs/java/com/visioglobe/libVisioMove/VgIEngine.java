/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.util.ArrayList;

/** The engine of one map view: camera, layers, the map database, the last error, and factories. */
public class VgIEngine {

    public static class VgILayerManager {

        private final VgLayerVector layers = new VgLayerVector();

        public VgLayerVector editLayers() {
            return layers;
        }

        public VgLayerVector getLayers() {
            return layers;
        }
    }

    public static class VgILicenseManager {

        public String getVersion() {
            return "stand-in";
        }
    }

    public static class VgIInstanceFactory {

        final ArrayList<VgAnimationRefPtr> animations = new ArrayList<VgAnimationRefPtr>();

        public VgPointRefPtr instantiate(VgPointDescriptorRefPtr pDescriptor) {
            return new VgPointRefPtr(new VgPosition(pDescriptor.descriptor.position));
        }

        public VgAnimationRefPtr instantiate(VgAnimationDescriptorRefPtr pDescriptor) {
            VgAnimationRefPtr animation = new VgAnimationRefPtr();
            animations.add(animation);
            return animation;
        }
    }

    public static class VgITextureManager {

        public VgITextureRefPtr createTexture(VgBinaryBufferConstRefPtr pImage) {
            return pImage.get() == null ? null : new VgITextureRefPtr();
        }
    }

    private final VgICamera camera = new VgICamera();
    private final VgPositionToolbox positionToolbox = new VgPositionToolbox();
    private final VgILayerManager layerManager = new VgILayerManager();
    private final VgIDatabase database = new VgIDatabase(this);
    private final VgILicenseManager licenseManager = new VgILicenseManager();
    private final VgIInstanceFactory instanceFactory = new VgIInstanceFactory();
    private final VgITextureManager textureManager = new VgITextureManager();
    private VgErrorCode lastError = VgErrorCode.eNoError;
    private String lastErrorDetail = "";

    public VgICamera editCamera() {
        return camera;
    }

    public VgPositionToolbox getPositionToolbox() {
        return positionToolbox;
    }

    public VgILayerManager editLayerManager() {
        return layerManager;
    }

    public VgIDatabase editDatabase() {
        return database;
    }

    public VgILicenseManager editLicenseManager() {
        return licenseManager;
    }

    public VgIInstanceFactory editInstanceFactory() {
        return instanceFactory;
    }

    public VgITextureManager editTextureManager() {
        return textureManager;
    }

    public VgErrorCode getLastError() {
        return lastError;
    }

    public String getErrorString(VgErrorCode pError) {
        switch (pError) {
            case eConfigurationNotFound:
                return "configuration not found: " + lastErrorDetail;
            case eLicenseRefused:
                return "license refused: " + lastErrorDetail;
            case eLicenseServerUnreachable:
                return "license server unreachable: " + lastErrorDetail;
            default:
                return "no error";
        }
    }

    boolean fail(VgErrorCode pError, String pDetail) {
        lastError = pError;
        lastErrorDetail = pDetail;
        return false;
    }
}
