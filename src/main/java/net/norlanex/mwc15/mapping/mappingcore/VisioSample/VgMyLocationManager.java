/*
 * A single shared instance receives the location providers' notifications through the listener
 * interface. Each of its eight notification methods has an empty body, so a call returns at once
 * whatever the provider name or value, null included.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample;

import com.visioglobe.libVisioMove.VgPosition;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLocationListener;

/**
 * Hub of the location providers: they notify it. Nothing in the app listens to it, so it passes nothing on.
 */
public class VgMyLocationManager implements VgMyLocationListener {

    /**
     * Created eagerly when the class is initialised, so getInstance() never returns null and every
     * caller shares this one object.
     */
    private static VgMyLocationManager sInstance = new VgMyLocationManager();

    public static VgMyLocationManager getInstance() {
        return sInstance;
    }

    @Override
    public void notifyLocationProviderEnabled(String pProviderName) {
    }

    @Override
    public void notifyLocationProviderDisabled(String pProviderName) {
    }

    @Override
    public void notifyPositionDidChange(String pProviderName, VgPosition pPosition) {
    }

    @Override
    public void notifyAccuracyDidChange(String pProviderName, double pAccuracy) {
    }

    @Override
    public void notifyHeadingDidChange(String pProviderName, double pHeading) {
    }

    @Override
    public void notifyStatusDidChange(String pProviderName, int pStatus) {
    }

    @Override
    public void notifyFloorDidChange(String pProviderName, String pFloor) {
    }

    @Override
    public void notifyContextDidChange(String pProviderName, int pContext) {
    }
}
