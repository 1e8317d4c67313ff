/*
 * Event that carries the AppUpdateInfo parsed by CheckAppVersionCallback to EventBus subscribers;
 * the setter lets a receiver replace that payload.
 */
package net.norlanex.mwc15.connectionutils.events;

import java.io.Serializable;

import net.norlanex.mwc15.entityobjects.AppUpdateInfo;

public class AsyncCheckAppVersionEvent implements Serializable {

    private AppUpdateInfo appUpdateInfo;

    public AsyncCheckAppVersionEvent(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public AppUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }
}
