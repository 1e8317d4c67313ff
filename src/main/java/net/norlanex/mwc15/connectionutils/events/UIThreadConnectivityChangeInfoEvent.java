/*
 * Event that holds a ConnectivityManager so subscribers can query the network state themselves; it
 * keeps only the manager reference, not a copy of any state.
 */
package net.norlanex.mwc15.connectionutils.events;

import android.net.ConnectivityManager;

import java.io.Serializable;

public class UIThreadConnectivityChangeInfoEvent implements Serializable {


    private ConnectivityManager connMgr;

    public UIThreadConnectivityChangeInfoEvent(ConnectivityManager connMgr) {
        this.connMgr = connMgr;
    }

    public ConnectivityManager getConnectivityManager() {
        return connMgr;
    }

    public void setConnectivityManager(ConnectivityManager connMgr) {
        this.connMgr = connMgr;
    }
}
