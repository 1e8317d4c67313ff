package net.norlanex.mwc15.syncbona.singletons;

import java.io.Serializable;

/**
 * Contains connections params
 */
public class ConnectionParams implements Serializable {
    /**
     * The static instance of the singleton class which is lazy initialized.
     */
    private static ConnectionParams connectionParams;
    /**
     * The Bona event id.
     */
    private int bonaEventId=1;
    /**
     * The synchronization page size (number of objects per page).
     */
    private int syncPageSize=100;
    /**
     * The connection max retries.
     */
    private int maxRetries=3;
    /**
     * The boolean that indicates if this event is syncronizing.
     */
    private boolean syncEnabled=false;
    /**
     * The synchronization delay for syncin device actions.
     */
    private long delayDevice=0l;
    /**
     * The synchronization connection timeouts.
     */
    private long timeout=15000l;
    /**
     * The beablo device usage..
     */
    private boolean rensariaEnabled=true;
    /**
     * Returns an instance of this class. If the instance is needed for the first time then a new one is created and
     * returned.
     *
     * @return The instance of this class.
     */
    public static ConnectionParams getInstance() {
        // Lazy creation with no locking. The first caller creates the shared instance with the
        // field defaults, and later callers get that same object.
        if (connectionParams == null) {
            connectionParams = new ConnectionParams();
        }
        return connectionParams;
    }
    /**
     * Unlike getInstance, this never creates an instance, so it returns null until getInstance or
     * setConnectionParams has run.
     */
    public static ConnectionParams getConnectionParams() {
        return connectionParams;
    }

    /**
     * Replaces the shared instance for every later getInstance call. Passing null makes the next
     * getInstance build a fresh instance with the default values.
     */
    public static void setConnectionParams(ConnectionParams connectionParams) {
        ConnectionParams.connectionParams = connectionParams;
    }

    public int getBonaEventId() {
        return bonaEventId;
    }

    public void setBonaEventId(int bonaEventId) {
        this.bonaEventId = bonaEventId;
    }

    public int getSyncPageSize() {
        return syncPageSize;
    }

    public void setSyncPageSize(int syncPageSize) {
        this.syncPageSize = syncPageSize;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public long getDelayDevice() {
        return delayDevice;
    }

    public void setDelayDevice(long delayDevice) {
        this.delayDevice = delayDevice;
    }

    public boolean isRensariaEnabled() {
        return rensariaEnabled;
    }

    public void setRensariaEnabled(boolean rensariaEnabled) {
        this.rensariaEnabled = rensariaEnabled;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
