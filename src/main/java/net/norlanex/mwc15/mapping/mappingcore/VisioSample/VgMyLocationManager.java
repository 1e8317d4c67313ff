package net.norlanex.mwc15.mapping.mappingcore.VisioSample;

import com.visioglobe.libVisioMove.VgPosition;

import java.util.concurrent.CopyOnWriteArrayList;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLocationListener;

/**
 * Hub of the location providers: what a provider notifies goes to every registered listener.
 */
public class VgMyLocationManager implements VgMyLocationListener {

    private static VgMyLocationManager sInstance = new VgMyLocationManager();

    private final CopyOnWriteArrayList<VgMyLocationListener> mListeners = new CopyOnWriteArrayList<VgMyLocationListener>();

    public static VgMyLocationManager getInstance() {
        return sInstance;
    }

    public void addListener(VgMyLocationListener pListener) {
        mListeners.addIfAbsent(pListener);
    }

    public void removeListener(VgMyLocationListener pListener) {
        mListeners.remove(pListener);
    }

    @Override
    public void notifyLocationProviderEnabled(String pProviderName) {
        for (VgMyLocationListener l : mListeners) {
            l.notifyLocationProviderEnabled(pProviderName);
        }
    }

    @Override
    public void notifyLocationProviderDisabled(String pProviderName) {
        for (VgMyLocationListener l : mListeners) {
            l.notifyLocationProviderDisabled(pProviderName);
        }
    }

    @Override
    public void notifyPositionDidChange(String pProviderName, VgPosition pPosition) {
        for (VgMyLocationListener l : mListeners) {
            l.notifyPositionDidChange(pProviderName, pPosition);
        }
    }

    @Override
    public void notifyAccuracyDidChange(String pProviderName, double pAccuracy) {
        for (VgMyLocationListener l : mListeners) {
            l.notifyAccuracyDidChange(pProviderName, pAccuracy);
        }
    }

    @Override
    public void notifyHeadingDidChange(String pProviderName, double pHeading) {
        for (VgMyLocationListener l : mListeners) {
            l.notifyHeadingDidChange(pProviderName, pHeading);
        }
    }

    @Override
    public void notifyStatusDidChange(String pProviderName, int pStatus) {
        for (VgMyLocationListener l : mListeners) {
            l.notifyStatusDidChange(pProviderName, pStatus);
        }
    }

    @Override
    public void notifyFloorDidChange(String pProviderName, String pFloor) {
        for (VgMyLocationListener l : mListeners) {
            l.notifyFloorDidChange(pProviderName, pFloor);
        }
    }

    @Override
    public void notifyContextDidChange(String pProviderName, int pContext) {
        for (VgMyLocationListener l : mListeners) {
            l.notifyContextDidChange(pProviderName, pContext);
        }
    }
}
