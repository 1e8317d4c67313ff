/*
 * Starts downloads of the server's map list and of single map bundles by handing the URL,
 * credentials and target file to DownloadMapIntentService. It also computes where installed maps
 * live on local storage. list and downloadMap return as soon as the service is started, so true
 * means the download began, not that it finished. Local removal deletes the directory of one map
 * or of all maps.
 */
package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import android.app.Activity;
import android.content.Intent;

import com.visioglobe.libVisioMove.VgIApplication;

import org.apache.commons.io.FileUtils;

import java.io.File;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRemoteMapManager;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.DownloadMapIntentService;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.InstallIntentService;

/**
 * Talks to the remote map server: downloads its list of maps and a map bundle through
 * DownloadMapIntentService (the results come back as the local broadcast "messageDownloaded", which
 * the map screen hands to the config's callback), and keeps the downloaded maps under
 * storagePath/VisioGlobe/maps/<map id>/.
 */
public class VgMyRemoteMapManagerImpl implements VgMyRemoteMapManager {

    private Activity mActivity;
    private VgIApplication mApplication;
    private VgMyRemoteMapManagerConfig mConfig;
    private String mStoragePath;
    private String mTempPath;

    public VgMyRemoteMapManagerImpl(Activity pActivity, VgIApplication pApplication, VgMyRemoteMapManagerConfig pConfig,
                                    String pStoragePath, String pTempPath) {
        mActivity = pActivity;
        mApplication = pApplication;
        mConfig = pConfig;
        mStoragePath = pStoragePath;
        mTempPath = pTempPath;
    }

    @Override
    public boolean list() {
        return download(DownloadMapIntentService.METHOD_LIST, "list", new File(mTempPath, "maplist.json"));
    }

    @Override
    public boolean downloadMap(long pMapId) {
        // For map 42 this requests serverURL + "download/42" and saves it to tempPath/map42.zip.
        return download(DownloadMapIntentService.METHOD_DOWNLOAD, "download/" + pMapId, new File(mTempPath, "map" + pMapId + ".zip"));
    }

    private boolean download(String pMethod, String pPath, File pFile) {
        // Refuses when released, when no server URL is set or when the temp path is empty.
        if (mActivity == null || mConfig.mServerURL == null || mTempPath.length() == 0) {
            return false;
        }
        Intent lIntent = new Intent(mActivity, DownloadMapIntentService.class);
        lIntent.putExtra(DownloadMapIntentService.EXTRA_METHOD, pMethod);
        // The server URL is joined with no separator, so it must already end with the slash the
        // path needs.
        lIntent.putExtra(DownloadMapIntentService.EXTRA_URL, mConfig.mServerURL + pPath);
        lIntent.putExtra(DownloadMapIntentService.EXTRA_USERNAME, mConfig.mUsername);
        lIntent.putExtra(DownloadMapIntentService.EXTRA_PASSWORD, mConfig.mPassword);
        lIntent.putExtra(DownloadMapIntentService.EXTRA_DOWNLOAD_PATH, pFile.getPath());
        // startService returns null when no service matched the intent, which gives false.
        return mActivity.startService(lIntent) != null;
    }

    public String getLocalDirectoryPathForMap(long pMapId) {
        // Map 42 lives under storagePath/VisioGlobe/maps/42/.
        return mStoragePath + "/VisioGlobe/maps/" + pMapId + "/";
    }

    @Override
    public String getLocalConfigPathForMap(long pMapId) {
        return getLocalDirectoryPathForMap(pMapId) + InstallIntentService.CONFIGURATION_FILE;
    }

    @Override
    public boolean removeLocalMap(long pMapId) {
        // True when the delete succeeded or the directory is absent afterwards, so a map that was
        // never installed also counts as removed.
        return FileUtils.deleteQuietly(new File(getLocalDirectoryPathForMap(pMapId))) || !new File(getLocalDirectoryPathForMap(pMapId)).exists();
    }

    @Override
    public boolean removeLocalMaps() {
        File lMaps = new File(mStoragePath + "/VisioGlobe/maps/");
        return FileUtils.deleteQuietly(lMaps) || !lMaps.exists();
    }

    /**
     * Downloads report through local broadcasts, so no activity result belongs to this manager.
     */
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
    }

    @Override
    public void release() {
        // With mActivity null, list and downloadMap return false from then on.
        mActivity = null;
        mApplication = null;
    }
}
