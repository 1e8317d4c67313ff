/*
 * Hosts a VisioGlobe map inside an Android support fragment and keeps that map in step with a
 * remote map server. onCreateView registers a local broadcast receiver and picks a configuration:
 * saved preferences, or the one embedded in string resources if nothing is saved or the saved
 * version is older. If the chosen configuration names a file, the map is loaded; otherwise an
 * install service is started. A list request then goes to the remote map manager, and the install,
 * download and unzip services report back through the receiver. That drives the inner callback:
 * list, then an update dialog, then download, unzip, verify, save and reload. Map setup and
 * teardown run as events queued on the surface view's thread, and verifyMyMap and unloadMap block
 * the caller until their queued task has run.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.visioglobe.libVisioMove.VgErrorCode;
import com.visioglobe.libVisioMove.VgIDatabase;
import com.visioglobe.libVisioMove.VgINavigationConstRefPtr;
import com.visioglobe.libVisioMove.VgLayerVector;

import java.io.File;
import java.util.concurrent.FutureTask;

import javax.microedition.khronos.opengles.GL10;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyAvatarDisplay;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyBubbleView;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyInstructionView;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyMapManagerListParser;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyNavigationHelper;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyPlaceConfigurationSetter;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyRemoteMapManagerImpl;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyRoutingHelper;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyStackedLayerAndCameraHandler;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLocationProvider;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRemoteMapManager;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRemoteMapManager.VgMyRemoteMapManagerCallback;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRemoteMapManager.VgMyRemoteMapManagerCallback.ErrorCode;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRemoteMapManager.VgMyRemoteMapManagerConfig;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.DownloadMapIntentService;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.InstallIntentService;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.UnzipIntentService;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyBasicApplicationController;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyConfigPreferences;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyGeometryManager;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView.VgMySurfaceViewListener;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyTextureLoader;

/**
 * The fragment listens to surface view lifecycle events and to layer and camera changes, but only
 * onSurfaceChanged and onSurfaceCreated do any work; the layer and camera callbacks are empty.
 */
@SuppressLint("NewApi")
public class VisioGlobeMapFragment extends Fragment implements
VgMyLayerAndCameraListener, VgMySurfaceViewListener {
	
	/**
	 * Action of the local broadcast that loadMap's queued task sends once setup has been tried,
	 * whether it succeeded or not; it is not sent if that task throws first.
	 */
	public static final String BROADCAST_MAP_LOADED = "messageMapLoaded";
	
	/**
	 * Called from onSurfaceCreated with this fragment's surface view, but only if a listener was
	 * set before the surface was created.
	 */
	public static interface OnSurfaceViewCreatedListener{
		public void onSurfaceViewCreated(VgMySurfaceView pSurfaceView);
	}

	/**
	 * Limits the "new map version" dialog to one showing per fragment instance; listFinished sets
	 * it to true just before the first dialog is shown.
	 */
	private boolean updateMapDialogHasBeenShown = false;
	/* config preferences for the controller */
	private VgMyConfigPreferences mConfigPreferences;

	/**
	 * Request code handled directly in onActivityResult; results with any other code go to the
	 * remote map manager.
	 */
	public final static int INSTALL_MAP_BUNDLE_REQUEST = 0;
	private View layout;
	private OnSurfaceViewCreatedListener onSurfaceViewCreatedListener;
	/**
	 * Id of the map the user agreed to download, set in the dialog's positive button before
	 * downloadMap is called. Because it is static, it is shared by all instances. The download and
	 * unzip branches of the receiver read it to remove the old local map, find the folder to
	 * extract into and report mapDownloadFinished.
	 */
	private static Long mapId = null;
	private VgINavigationConstRefPtr navigation = null;
	/**
	 * Creates one empty navigation pointer on first call and returns that same object afterwards;
	 * if the constructor throws, the exception is swallowed and null is returned.
	 */
	protected VgINavigationConstRefPtr getNavigation(){
		VgINavigationConstRefPtr ptr = null;
		try{
			if(navigation == null){
				navigation = new VgINavigationConstRefPtr();
			}
			ptr = navigation;
		}catch(Exception e){

		}

		return ptr;
	}

	//show the avatar while the user is on track.  
	VgMyAvatarDisplay lAvatarOnTrackDisplay = null;
	//show the avatar anytime, even if the user is static or not on track
	VgMyAvatarDisplay lAvatarDisplay = null;

	/**
	 * Drops any surface view still held by this instance, because onCreateView always builds a new
	 * one and adds it to the freshly inflated layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mSurfaceView != null){
			Log.i("SURFACE", "mSurfaceView wasn't null");
			mSurfaceView=null;
		}
	}

	/**
	 * Receives the three actions registered in onCreateView: "messageInstalled" from the install
	 * service, "messageDownloaded" for both list and map downloads (told apart by "extraMethod"),
	 * and "messageUnzipped" from the unzip service. Each branch ends by calling into the inner
	 * callback through lConfig or by loading the map.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Result of the install service started by loadLocalMap. On success the configuration
			// file name is read back from the "preferenceFile" preferences, defaulting to
			// "vg_config.xml". The map is then verified, saved and loaded without touching the
			// progress bar.
			if(action.equals("messageInstalled")) {

				// FAIL is the default, so a broadcast with no result extra counts as a failed
				// install.
				Integer resultCode = intent.getIntExtra("extraResult", InstallIntentService.FAIL);

				if (resultCode == InstallIntentService.SUCCESS) {

					// Restore preferences file after installing
					SharedPreferences lPrefs = context.getSharedPreferences("preferenceFile",Context.MODE_PRIVATE);

					/* get pref from saved preferences */
					if (null == mConfigPreferences) {
						// mConfigPreferences is cleared in onDestroyView, so a broadcast arriving
						// after that falls back to the saved preferences.
						Log.i("FLOW", "mConfigPreferences era null");
						mConfigPreferences = VgMyConfigPreferences
								.getFromPreferences(context);
					}

					if (lPrefs == null){
						Log.i("FLOW", "lPrefs era null");
					}
					mConfigPreferences.mConfigurationFile = lPrefs.getString(
							"vg_config_xml", "vg_config.xml");

					/* verify the map */
					if (true == verifyMyMap(context, mConfigPreferences)) {
						/* store the preferences for next start */
						mConfigPreferences.save(context);
						// false: the progress bar is only shown for remote downloads, so this load
						// leaves it alone.
						Log.d("xxx", "eml: loadMap() 2");
						/* load the map */
						loadMap(getActivity(), mConfigPreferences, false);
					}
				} else {
					// With no usable map there is nothing to show, so a failed install closes the
					// hosting activity.
					Log.wtf("ERROR", "onActivityResult() - INSTALL_MAP_BUNDLE_REQUEST");
					getActivity().finish();
				}


			} else if(action.equals("messageDownloaded")) {
				// List download finished. The listed file is parsed, and listFinished gets
				// eSuccess with the parser only when the parse returns true. A failed result, a
				// missing extra, a parse that returns false or any exception all lead to eFailed
				// with a null parser.
				if(intent.getStringExtra("extraMethod").equals("methodList")) {
					boolean mSuccess = false;

					try {
						if (intent.getIntExtra("extraResult", DownloadMapIntentService.FAIL) == DownloadMapIntentService.SUCCESS) {
							// Both extras must be present, although only the path is read.
							if(intent.hasExtra("com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadFilename")
									&& intent.hasExtra("com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadPath")) {

								String lPath = intent.getExtras().getString("com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadPath");
								VgMyMapManagerListParser lListParser = new VgMyMapManagerListParser();
								if (true == lListParser.parseContent(new File(lPath))) {
									lConfig.mCallback.listFinished(mVgMyRemoteMapManager, ErrorCode.eSuccess, lListParser);
									mSuccess = true;
								}
							}

						}

						// One failure report covers every non-success path that did not throw.
						if (mSuccess == false) {
							lConfig.mCallback.listFinished(mVgMyRemoteMapManager, ErrorCode.eFailed, null);
						}
					} catch(Exception e) {
						lConfig.mCallback.listFinished(mVgMyRemoteMapManager, ErrorCode.eFailed, null);
					}
				} else if(intent.getStringExtra("extraMethod").equals("methodDownload")) {						try {
					if (intent.getIntExtra("extraResult", DownloadMapIntentService.FAIL) == DownloadMapIntentService.SUCCESS) {
						if(    intent.hasExtra("com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadFilename")
								&& intent.hasExtra("com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadPath")) {
							try {

								// A failed removal is only logged; the unzip still goes ahead and
								// overwrites into the same folder.
								if(mVgMyRemoteMapManager.removeLocalMap(mapId) == false) {
									Log.i("Vg", "Error removing previous map");
								}

								// get path to zip file and path to destination folder
								String lPath = intent.getExtras().getString("com.visioglobe.VisioSample.Utils.DownloadHelper.extra.downloadPath");
								// The target folder comes from the remote map manager, keyed by
								// the map id chosen in the dialog.
								String lPathExtractTo = mVgMyRemoteMapManager.getLocalDirectoryPathForMap(mapId);

								Log.i("Vg", "Unzipping bundle: " + lPath + " -> " + lPathExtractTo);

								// unzip file								
								Intent lIntent = new Intent(getActivity(), UnzipIntentService.class);
								lIntent.putExtra("com.visioglobe.VisioSample.Utils.UnzipHelper.extra.unzipPath", lPath);
								lIntent.putExtra("com.visioglobe.VisioSample.Utils.UnzipHelper.extra.unzipLocation", lPathExtractTo);
								lIntent.putExtra("com.visioglobe.VisioSample.Utils.UnzipHelper.extra.unzipMessage", getString(R.string.titleUnzipping));
								// startService needs an attached activity, so the unzip is skipped
								// if the fragment has been detached.
								if(getActivity() != null)
									getActivity().startService(lIntent);

							} catch (Exception exc) {
								Log.e("ERROR", "DownloadHelper.EXTRA_DOWNLOAD_FILENAME", exc);
							}
						}
					} else {
						lConfig.mCallback.mapDownloadFinished(mVgMyRemoteMapManager, ErrorCode.eFailed, mapId);
					}
				} finally {
					// Runs on every outcome of the map download branch, replacing the download
					// status text with the "updating map" message.
					TextView tv = (TextView) layout.findViewById(R.id.advancedmap_downloading_status_text);
					if (tv != null) tv.setText(getString(R.string.mapping_updating_map));
				}

				}
			} else if(action.equals("messageUnzipped")) {
				// The unzip result is compared with the download service's SUCCESS and FAIL
				// constants; either way mapDownloadFinished gets the same static mapId that was
				// used to pick the extract folder.
				if(intent.getIntExtra("extraResult", DownloadMapIntentService.FAIL) == DownloadMapIntentService.SUCCESS) {
					lConfig.mCallback.mapDownloadFinished(mVgMyRemoteMapManager, ErrorCode.eSuccess, mapId);
				} else {
					lConfig.mCallback.mapDownloadFinished(mVgMyRemoteMapManager, ErrorCode.eFailed, mapId);
				}
			}
		}
	};

	/**
	 * Receivers are registered before anything that starts a service, so the install and list
	 * broadcasts triggered below are not missed. The surface view must exist before loadLocalMap
	 * and loadFromNetwork, because both use it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Register broadcast listeners
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("messageInstalled"));
		// One receiver, three filters; onDestroyView removes all three registrations with a single
		// unregister call.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("messageDownloaded"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("messageUnzipped"));

		/* build local config preferences */
		VgMyConfigPreferences lEmbeddedMapConfig = new VgMyConfigPreferences();
		/* xml configuration string embedded in resource string xml */
		lEmbeddedMapConfig.mConfigurationFile = "";
		/* activation secret value embedded in resource string xml */
		lEmbeddedMapConfig.mSecret = Long.valueOf(getString(R.string.map_local_secret));
		/* activation server URL */
		lEmbeddedMapConfig.mLicenseURL = getString(R.string.map_license_url);

		// Version of the embedded map, compared against the saved one just below.
		lEmbeddedMapConfig.mVersion = getString(R.string.map_local_version);

		/* get pref from saved preferences */
		mConfigPreferences = VgMyConfigPreferences.getFromPreferences(getActivity());
		/* if there are no saved preferences or they are older than the embedded map */
		if (mConfigPreferences == null  || true == isVersion1OlderThanVersion2(mConfigPreferences.mVersion, lEmbeddedMapConfig.mVersion)) {
			/* take local preferences */
			mConfigPreferences = lEmbeddedMapConfig;
		}

		// false: the container is used for layout parameters only; the fragment manager attaches
		// the returned view.
		layout = inflater.inflate(R.layout.advanced_map_fragment_layout, container, false);
		FrameLayout fl = (FrameLayout) layout
				.findViewById(R.id.advanced_map_SurfaceViewFrame);

		// create surface view
		mSurfaceView = new VgMySurfaceView(getActivity());
		// The surface view goes into the frame that setupAppBlocks later also uses as the parent
		// for the bubble and instruction views.
		fl.addView(mSurfaceView);

		// The embedded configuration always has an empty file name. So on a first start, with
		// nothing saved, loadLocalMap starts the install service instead of loading, and loading
		// continues in the "messageInstalled" branch.
		loadLocalMap(mConfigPreferences);
		// The server is asked for its list on every view creation, even after a local map has been
		// loaded.
		loadFromNetwork();

		return layout;
	}

	/**
	 * Builds the remote configuration and manager only once per fragment instance, until
	 * onDestroyView releases the manager. Each call sends a new list request, and its result comes
	 * back through the receiver's "methodList" branch into listFinished.
	 */
	public void loadFromNetwork(){
		Log.i("FLOW", "loadFromNetwork()");
		if (mVgMyRemoteMapManager == null) {
			lConfig = new VgMyRemoteMapManagerConfig();

			String lMapName = getString(R.string.map_network_mapname);
			lConfig.mUsername = getString(R.string.map_network_username);
			lConfig.mPassword = getString(R.string.map_network_password);
			lConfig.mServerURL = getString(R.string.map_network_serverurl);
			// The callback keeps only list entries whose name matches this resource string.
			lConfig.mCallback = new VgMyControllerRemoteMapManagerCallback(lMapName);

			// Either path is an empty string when the platform has no such directory.
			String lStoragePath = getPathStorage();
			String lTempPath = getPathTemp();
			// Needs mSurfaceView to exist, because the manager is bound to its application object.
			mVgMyRemoteMapManager = new VgMyRemoteMapManagerImpl(getActivity(),
					mSurfaceView.getApplication(),
					lConfig,
					lStoragePath,
					lTempPath);
		}

		if (!mVgMyRemoteMapManager.list()) {
			Toast.makeText(getActivity(), "Request to download list failed",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stops rendering and hides the view, then queues the controller teardown on the surface
	 * view's thread and waits for it, so the blocks are gone before this method returns. Must not
	 * be called from that thread, since it waits for that thread. Does nothing if there is no
	 * surface view.
	 */
	public void unloadMap(){
		Log.d("xxx", "eml: unloadMap()");
		if(mSurfaceView != null){
			mSurfaceView.pauseRendering();
			mSurfaceView.onPause();
			mSurfaceView.setVisibility(View.GONE);
			//block until the GL thread has run all scheduled operations and the cleanup below
			final boolean[] lResultStore = new boolean[1];
			FutureTask<boolean[]> lBlockOnGLThread = new FutureTask<boolean[]>(
					 new Runnable()
		                {
		                    @Override
		                    public void run() {
		                    	
		                    	
		                    	// Disable first, then hide and clear every display, then reinit.
		                    	// Nulling the references afterwards means createLocalObjects,
		                    	// which only releases non-null objects, builds a complete new set
		                    	// on the next loadMap.
		                    	if(mBasicAppController != null){
		                			mBasicAppController.disable();
		                			mBasicAppController.hideAnchoredDisplay();
		                			mBasicAppController.hideInstructionDisplays();
		                			mBasicAppController.hideNavigationPositionDisplays();
		                			mBasicAppController.hideRouteDisplay();
		                			mBasicAppController.clearRouteDisplay();
		                			mBasicAppController.clearInstructionDisplays();
		                			mBasicAppController.clearNavigationPositionDisplays();
		                			mBasicAppController.reinitAppBlocks();
		                			mBasicAppController = null;
		                			//remove configured data.
		                			mTextureLoader = null;
		                			mGeometryManager = null;
		                			mLayerAndCameraHandler = null;
		                		}
		                    	lResultStore[0] = true;
		                    }
		                },
		                lResultStore);

			
			// The task runs in order with any load events already queued, so a pending loadMap
			// finishes before this teardown.
			mSurfaceView.queueEvent(lBlockOnGLThread);
			
			 boolean[] lResult = null;
             try {
                      // Blocks the caller; an interrupt or an exception from the task is only
                      // printed.
                      lResult = lBlockOnGLThread.get();
             } catch (Exception e) {
                      e.printStackTrace();
             }
				
			
		}
	}


	/**
	 * Same flow as the receiver's "messageInstalled" branch, except that the load also hides the
	 * progress bar; a failed install finishes the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case INSTALL_MAP_BUNDLE_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				// Restore preferences file after installing
				SharedPreferences lPrefs = getActivity().getSharedPreferences("preferenceFile",Context.MODE_PRIVATE);														

				/* get pref from saved preferences */
				mConfigPreferences.mConfigurationFile = lPrefs.getString("vg_config_xml", "vg_config.xml");
				/* verify the map */
				if (true == verifyMyMap(getActivity(), mConfigPreferences)) {
					/* store the preferences for next start */
					mConfigPreferences.save(getActivity());
					/* load the map */
					Log.d("xxx", "eml: loadMap() 3");
					// true: hides the download progress bar once the queued load has run.
					loadMap(getActivity(), mConfigPreferences, true);
				}
			} else {
				//Layer install bundle failed ... 
				Log.wtf("ERROR", "onActivityResult() - INSTALL_MAP_BUNDLE_REQUEST");
				// Without a map bundle the activity is closed.
				getActivity().finish();
			}
			break;

		default:
			// Any other request code belongs to the remote map manager, if one has been created.
			if(mVgMyRemoteMapManager != null) 
				mVgMyRemoteMapManager.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}
	

	/**
	 * The surface view is resumed before rendering restarts; onPause undoes the two steps in
	 * reverse order.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mSurfaceView.onResume();
		mSurfaceView.resumeRendering();
		
	}

	/**
	 * Rendering is paused before the surface view's own onPause, and super is called last.
	 */
	@Override
	public void onPause() {
		mSurfaceView.pauseRendering();
		mSurfaceView.onPause();
		super.onPause();		
	}


	/**
	 * Called on the surface view's thread by loadMap. Any existing controller, texture loader and
	 * geometry manager are released, each inside its own try so that one failure does not stop the
	 * rest. New ones are then bound to the current surface view. The layer handler is not touched
	 * here; setupAppBlocks creates it.
	 */
	public void createLocalObjects(){
		try { if (mBasicAppController != null) { mBasicAppController.disable(); mBasicAppController.release(); } } catch (Exception exc) { }
		try { if (mTextureLoader != null) { mTextureLoader.release(); } } catch (Exception exc) { }
		try { if (mGeometryManager != null) { mGeometryManager.release(); } } catch (Exception exc) { }
		mTextureLoader = new VgMyTextureLoader(getActivity(), mSurfaceView);
		mGeometryManager = new VgMyGeometryManager(mSurfaceView);
		mBasicAppController = new VgMyBasicApplicationController(getActivity(), mSurfaceView);

	}
		
	/**
	 * Verifies that the map configuration can be loaded, using a
	 * temporary surface view.
	 * 
	 * @param pContext
	 * @param pConfig
	 */
	public boolean verifyMyMap(Context pContext, final VgMyConfigPreferences pConfig) {		    
		// A throwaway surface view is used, so checking a configuration never disturbs the map
		// being shown.
		final VgMySurfaceView lSurfaceView = new VgMySurfaceView(pContext);

		final boolean[] lResultStore = new boolean[1];
		FutureTask<boolean[]> lRetrieveResultFromGLThread = new FutureTask<boolean[]>(
				 new Runnable()
	                {
	                    @Override
	                    public void run() {
	                    	// Starts as false, so any branch that does not succeed reports the
	                    	// configuration as invalid.
	                    	boolean lIsValid = false;;
	                    	VgIDatabase lDatabase = lSurfaceView.getApplication().editEngine().editDatabase();
	                    	// Checks the file, secret and license URL together; a mismatch in any
	                    	// of them fails the load.
	                    	if(true == lDatabase.loadConfiguration(pConfig.mConfigurationFile, pConfig.mSecret, pConfig.mLicenseURL))
	                    		lIsValid = true;
	                    	else{
	                    		VgErrorCode lErrorCode = lSurfaceView.getApplication().editEngine().getLastError();
	                    		String lErrorStr = lSurfaceView.getApplication().editEngine().getErrorString(lErrorCode);
	                    		final String lError = "loadConfiguration failed: " + lErrorStr;
	                    		// The toast has to be shown on the UI thread, and this runs on the
	                    		// temporary view's thread; it needs the fragment to still be
	                    		// attached.
	                    		getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(getActivity(), lError, Toast.LENGTH_LONG).show();
									}
								});
	                    	}
	                    	// The written array is what the FutureTask returns from get.
	                    	lResultStore[0] = lIsValid;
	                    }
	                },
	                lResultStore);

		lSurfaceView.queueEvent(lRetrieveResultFromGLThread);

		// Pre-filled with false, so if get throws this method returns false.
		boolean[] lResultReturn = new boolean[1];
		try {
			lResultReturn = lRetrieveResultFromGLThread.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lResultReturn[0];
	}
	public OnSurfaceViewCreatedListener getOnSurfaceViewCreatedListener() {
		return onSurfaceViewCreatedListener;
	}
	/**
	 * The listener is only read in onSurfaceCreated, so one set after the surface exists is not
	 * told about it.
	 */
	public void setOnSurfaceViewCreatedListener(
			OnSurfaceViewCreatedListener onSurfaceViewCreatedListener) {
		this.onSurfaceViewCreatedListener = onSurfaceViewCreatedListener;
	}
	
	/**
	 * A non-empty configuration file name means a map is already installed and can be loaded; an
	 * empty one starts the install service, whose result comes back as "messageInstalled".
	 */
	public void loadLocalMap(VgMyConfigPreferences pConfig){
		Log.i("FLOW", "eml: loadLocalMap()");
		if(pConfig.mConfigurationFile.length() > 0) {
			/* create the map */
			Log.d("xxx", "eml: loadMap() 4");
			loadMap(getActivity(), pConfig, false);
		} else {
			Intent lIntent = new Intent(getActivity(), InstallIntentService.class);
			// Names the preferences file that the receiver and onActivityResult read
			// "vg_config_xml" back from.
			lIntent.putExtra("preferenceID", "preferenceFile");  
			getActivity().startService(lIntent);
		}
		
	}
	
	/**
	 * Registers this fragment for surface events, shows the view and queues all setup on the
	 * surface view's thread, then returns at once. The queued task builds fresh blocks, passes the
	 * configuration to the controller and runs setup. On success it resumes rendering, builds the
	 * app blocks, logs the SDK version once per instance, opens layer 0 and switches to the
	 * detailed view.
	 */
	public void loadMap(final Context context, final VgMyConfigPreferences pConfig, final boolean closeProgressBar){
		
		Log.i("FLOW", "eml: loadMap()");
		mSurfaceView.addSurfaceViewListener(this);
		mSurfaceView.setVisibility(View.VISIBLE);
		// load the configuration file
		mSurfaceView.queueEvent(new Runnable() {
			public void run() {
				try{
					// initialize all the blocks
					createLocalObjects();
					// deliver the configuration file to the controller
					mBasicAppController.setConfigurationFile(pConfig.mConfigurationFile);
					// The license URL and secret have to be set before setup runs, because setup
					// is what uses them.
					mBasicAppController.setLicenseUrl(pConfig.mLicenseURL);
					mBasicAppController.setSecretCode(pConfig.mSecret);
					// setup the controller
					if (mBasicAppController.setup()) {									
						mSurfaceView.resumeRendering();
						/* update ui */
						setupAppBlocks();
						/* Initialize Application */
						if (mIsStartUp == true) {
							Log.i("VisioDevKit","VisioDevKit version:" + mSurfaceView.getApplication().editEngine().editLicenseManager().getVersion());
							mIsStartUp = false;
						}

						/* Initialization of the map */
						mBasicAppController.gotoLayer(0L, false);
						// Uses the handler that setupAppBlocks created a few lines above.
						mLayerAndCameraHandler.switchToDetailedView(false); 
						Log.i("FLOW", "loadMap() finished good setup");
					}else{
						Log.i("FLOW", "loadMap() finished bad setup");
					}
					
					// Uses the application context, so the broadcast can still be sent if the
					// activity passed in has gone.
					LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(BROADCAST_MAP_LOADED));
				}catch(Exception e){
					Log.e("FLOW", "loadMap() exception", e);
				}
				
				// Runs even after an exception, so a failed load still hides the progress bar when
				// asked to.
				if(closeProgressBar){
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							View progressBar = layout.findViewById(R.id.advancedmap_map_downloading);
							if (progressBar != null) progressBar.setVisibility(View.GONE);
							
						}
					});
				}

			}
		});
	}


	public void setupLayerSpinner() {
		
	}

	/**
	 * Compares the dot-separated parts in order, numeric parts as numbers and other parts with
	 * String.compareTo. For example, "2.0" against "2.1" differs first at '0' and '1', the result
	 * is negative, and this returns true. Neither argument may be null.
	 */
	static boolean isVersion1OlderThanVersion2(String pVersion1, String pVersion2) {
		boolean lResult =false;
		Integer lCompareResult = compareVersions(pVersion1, pVersion2);
		if (lCompareResult < 0) lResult = true;
		return lResult;

	}

	/**
	 * Returns negative, zero or positive. Numeric parts are compared by digit count after leading
	 * zeros are removed, then by text, so no number parsing is involved and no length can
	 * overflow. For example, "1.10" against "1.9": 10 has two digits and 9 has one, so the result
	 * is 1 and "1.10" is newer. Leading zeros do not count, so "01" equals "1".
	 */
	private static int compareVersions(String pVersion1, String pVersion2) {
		String[] lParts1 = pVersion1.split("\\.");
		String[] lParts2 = pVersion2.split("\\.");
		for (int i = 0; i < Math.min(lParts1.length, lParts2.length); i++) {
			String lA = lParts1[i];
			String lB = lParts2[i];
			int lResult;
			if (lA.matches("\\d+") && lB.matches("\\d+")) {
				// The lookahead keeps the last digit, so "000" becomes "0" rather than an empty
				// string.
				lA = lA.replaceFirst("^0+(?=\\d)", "");
				lB = lB.replaceFirst("^0+(?=\\d)", "");
				// With leading zeros gone, more digits means a larger number; at equal length,
				// comparing the text gives numeric order.
				lResult = (lA.length() != lB.length()) ? lA.length() - lB.length() : lA.compareTo(lB);
			} else {
				lResult = lA.compareTo(lB);
			}
			if (lResult != 0) return lResult;
		}
		// With equal leading parts the longer version is newer: "1.2" against "1.2.1" gives 2 - 3
		// = -1, and "1" counts as older than "1.0".
		return lParts1.length - lParts2.length;
	}


	/**
	 * Runs on the surface view's thread from loadMap, after controller setup. It only wires blocks
	 * when the engine is valid and the project has at least one layer. The layer and camera
	 * handler is sized to the view's current width and height, and onSurfaceChanged updates it
	 * later. Map, routing and navigation blocks are added only if the controller reports that
	 * module.
	 */
	public void setupAppBlocks() {
		
		if (mBasicAppController.isVisioMoveValid() == false) {
			return;
		}

		/* if project has layers */
		VgLayerVector lLayers = mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();
		if (lLayers.size() > 0) {
			/* add listener to update user interface to the layer manager */
			if (lLayers.size() > 1) {
				// The fragment listens to layer changes only when there is more than one layer to
				// switch between.
				mBasicAppController.addLayerAndCameraListener(this);
			}

			mLayerAndCameraHandler = new VgMyStackedLayerAndCameraHandler(mSurfaceView, 
					mBasicAppController, 
					mSurfaceView.getWidth(), 
					mSurfaceView.getHeight());
			mBasicAppController.setLayerAndCameraHandler(mLayerAndCameraHandler);
			configureStackedLayerAndCameraHandler();


			if (true == mBasicAppController.hasMapModule()) {
				//Container of the surface view that hosts the bubble view
				ViewGroup lViewGroup = (ViewGroup) layout.findViewById(R.id.advanced_map_SurfaceViewFrame);

				// The bubble view follows layer and camera changes through the listener
				// registration just below.
				VgMyBubbleView lBubbleView =  new VgMyBubbleView(getActivity(), mBasicAppController, mSurfaceView, lViewGroup, mLayerAndCameraHandler);
				mBasicAppController.setAnchoredDisplay(lBubbleView);
				mBasicAppController.addLayerAndCameraListener(lBubbleView);

				//add places to vg scene
				VgMyPlaceConfigurationSetter lPlaceConfigSetter = new VgMyPlaceConfigurationSetter(mSurfaceView, mTextureLoader, getActivity());
				lPlaceConfigSetter.configurePlaces();
				// The setter is only needed while the places are set up, so it is released right
				// away.
				lPlaceConfigSetter.release();
			}

			if (true == mBasicAppController.hasRoutingModule()) {
				// The routing helper reports through the controller's own route callback and
				// serves both as route creator and as route display.
				VgMyRoutingHelper lRoutingHelper = new VgMyRoutingHelper(mSurfaceView, mTextureLoader, mGeometryManager, mBasicAppController.mRouteCallback, mBasicAppController);
				mBasicAppController.setRouteCreator(lRoutingHelper);
				mBasicAppController.addRouteDisplay(lRoutingHelper);
			}

			if (true == mBasicAppController.hasNavigationModule()) {
				VgMyNavigationHelper lNavigationHelper = new VgMyNavigationHelper(getActivity(), mSurfaceView);
				mBasicAppController.setNavigationCreator(lNavigationHelper);			

				//Add an instruction display
				FrameLayout lInstructionLayoutContainer = (FrameLayout) layout.findViewById(R.id.advanced_map_SurfaceViewFrame);
				// Instruction views go into the same frame as the surface view, on top of the map.
				VgMyInstructionView lInstructionView = new VgMyInstructionView(getActivity(), mBasicAppController, mSurfaceView, lInstructionLayoutContainer);
				mBasicAppController.addInstructionDisplay(lInstructionView);

				//Add displays positioned on the current navigation position
				//this one is shown while the user is on track
				lAvatarOnTrackDisplay = new VgMyAvatarDisplay(mSurfaceView, mTextureLoader, mGeometryManager, true);
				mBasicAppController.addNavigationPositionDisplay(lAvatarOnTrackDisplay);

				//this one is shown anytime
				lAvatarDisplay = new VgMyAvatarDisplay(mSurfaceView, mTextureLoader, mGeometryManager, false);
				mBasicAppController.addNavigationPositionDisplay(lAvatarDisplay);
			}
		}
	}
	/**
	 * Safe to call before setupAppBlocks has created the handler; it is called after setup and
	 * again on every surface size change.
	 */
	public void configureStackedLayerAndCameraHandler() {
		if (mLayerAndCameraHandler != null) {
			mLayerAndCameraHandler.refreshStackView();
		}
	}
	/**
	 * Returns an empty string when the platform gives no external storage directory.
	 */
	public String getPathStorage(){
		String lPathStorage = "";
		File lFile = Environment.getExternalStorageDirectory();
		if (lFile != null) {
			lPathStorage = lFile.toString();
		}
		return lPathStorage;
	}
	/**
	 * Needs an attached activity; returns an empty string when the external cache directory is
	 * unavailable.
	 */
	public String getPathTemp(){
		String lPathTemp = "";
		File lFile = getActivity().getExternalCacheDir();
		if (lFile != null){
			 lPathTemp = lFile.toString();
		}
		return lPathTemp;
	}
	
	// ////////////////////////////////////////////////////////////////////
	// VgMySurfaceView listener
	// ////////////////////////////////////////////////////////////////////
	@Override
	public void onSurfaceChanged(GL10 gl, int pWidth, int pHeight) {
		// New sizes reach the handler before the stack view is refreshed; before the map has
		// loaded the handler is null and both steps do nothing.
		if (mLayerAndCameraHandler != null) {
			mLayerAndCameraHandler.refreshParameters(pWidth, pHeight);
		}
		configureStackedLayerAndCameraHandler();
	}

	/**
	 * Called by the surface view when the surface view is 
	 * going to be destroyed.
	 */
	@Override
	public void onSurfaceDestroyed() {
	}	
	
	public VgMySurfaceView getSurfaceView(){
		return mSurfaceView;
	}
	
	@Override
	public void onSurfaceCreated() {
		// Forwards surface creation to the listener set through setOnSurfaceViewCreatedListener,
		// if any.
		if(onSurfaceViewCreatedListener != null)
			onSurfaceViewCreatedListener.onSurfaceViewCreated(mSurfaceView);
	}


	/**
	 * Callback connected to VgMyStackedLayerAndCameraHandler.
	 * This listener will alert you about the layer that is
	 * about to be loaded.
	 * 
	 * @see VgMyStackedLayerAndCameraHandler
	 * 
	 * @param pSender
	 *            The sender of the alert.
	 * @param pLayerFrom
	 *            The layer where from it changes
	 * @param pLayerTo
	 *            The layer that is about to be loaded
	 */
	@Override
	public void layerWillChangeFrom(VgMyLayerAndCameraHandler pSender,
			String pLayerFrom, String pLayerTo) {		

	}

	/**
	 * Callback connected to VgMyStackedLayerAndCameraHandler.
	 * This listener will alert you of the new layer when it has
	 * finished loading.
	 * 
	 * @see VgMyStackedLayerAndCameraHandler
	 * 
	 * @param pSender
	 *            The sender of the alert.
	 * @param pFloorFrom
	 *            The layer where from it changed
	 * @param pFloorTo
	 *            The layer that is loaded
	 */
	@Override
	public void layerChangedTo(VgMyLayerAndCameraHandler pSender,
			final String pFloorFrom, final String pFloorTo) {
		//Do nothing
	}

	/**
	 * Callback connected to VgMyStackedLayerAndCameraHandler.
	 * This listener will alert you about the change between the
	 * global view and the detailed view.
	 * 
	 * @see VgMyStackedLayerAndCameraHandler
	 * 
	 * @param pSender
	 *            The sender of the alert.
	 * @param pDoesChangeFromGlobalToDetailed
	 *            whether the view changes from the global to the detailed view
	 */
	@Override
	public void viewWillChange(VgMyLayerAndCameraHandler pSender,
			boolean pDoesChangeFromGlobalToDetailed) {

	}

	/**
	 * Callback connected to VgMyStackedLayerAndCameraHandler.
	 * This listener will alert you after the view has been 
	 * changed between the global view and the detailed view.
	 * 
	 * @see VgMyStackedLayerAndCameraHandler
	 * 
	 * @param pSender
	 *            The sender of the alert
	 * @param pDoesChangeFromGlobalToDetailed
	 *            whether the view changed from the global to the detailed view
	 */
	@Override
	public void viewDidChange(VgMyLayerAndCameraHandler pSender,
			boolean pDoesChangeFromGlobalToDetailed) {
	}

	
	// ////////////////////////////////////////////////////////////////////
	// Map components
	// ////////////////////////////////////////////////////////////////////

	protected boolean mIsStartUp = true;
	/**
	 * Created in onCreateView and set to null in onDestroyView; onResume and onPause expect it to
	 * be non-null.
	 */
	protected VgMySurfaceView mSurfaceView = null;
	/**
	 * This and the next three are built on the surface view's thread by createLocalObjects and
	 * setupAppBlocks, set to null by unloadMap's teardown, and released in onDestroyView.
	 */
	protected VgMyBasicApplicationController mBasicAppController = null;
	protected VgMyTextureLoader mTextureLoader = null;
	protected VgMyGeometryManager mGeometryManager = null;
	protected VgMyStackedLayerAndCameraHandler mLayerAndCameraHandler  = null;
	/**
	 * Created once by loadFromNetwork and released in onDestroyView; the receiver uses it for the
	 * local paths and the callback reports.
	 */
	protected VgMyRemoteMapManagerImpl mVgMyRemoteMapManager = null;
	

	protected VgMyLocationProvider mLocationProvider = null;
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public VisioGlobeMapFragment(){
			
	}

	/**
	 * Callback connected to VgMyRemoteMapManager.
	 * To know whether the list downloaded has been correctly
	 * saved.
	 * 
	 */
	class VgMyControllerRemoteMapManagerCallback implements VgMyRemoteMapManagerCallback {

		/**
		 * Only list entries whose name equals this text exactly are considered.
		 */
		String mMapName;
		public VgMyControllerRemoteMapManagerCallback(String pMapName) {
			mMapName = pMapName;
		}
		/**
		 * The last list entry matching mMapName. It is reset at the start of each listFinished and
		 * later read by the dialog button and by mapDownloadFinished for the id, license id,
		 * secret and version.
		 */
		public VgMyMapManagerListParser.Entry mEntry;

		@Override
		public void listFinished(VgMyRemoteMapManager pRemoteMapManager, ErrorCode pErrorCode, VgMyMapManagerListParser pListParser) {

			try {
				mEntry = null;
				// On failure the parser is null, but isValid is only called when the code is
				// eSuccess, so the short-circuit avoids calling it on null.
				if ((ErrorCode.eSuccess == pErrorCode) && (true == pListParser.isValid())) {
					// Goes through every entry until the parser reports it is finished; several
					// matches can each build a dialog, but the flag below lets only the first one
					// be shown.
					for (;;) {
						if (true == pListParser.finished())
							break;

						VgMyMapManagerListParser.Entry lEntry = pListParser.getNext();						
						if (lEntry.mName.contentEquals(mMapName)) {
							mEntry = lEntry;

							// The update is offered when no version is saved or the saved one is
							// older. For example, saved "1.2" and listed "1.3": compareVersions
							// gives -1, so the dialog is built.
							if ((mConfigPreferences.mVersion.length() == 0)
									|| (true == isVersion1OlderThanVersion2(mConfigPreferences.mVersion, lEntry.mVersion))) {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setMessage(R.string.info_new_version_map_available);
								builder.setPositiveButton(getString(R.string.generic_yes_button), new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int id) {

										if (mEntry != null) {
											
											Log.i("FLOW", "onClick() positive - mEntry.mID: " + mEntry.mID );
											// mapId is set before the download starts, because the
											// download and unzip broadcasts rely on it.
											mapId = mEntry.mID;
											
											pRemoteMapManager.downloadMap(mEntry.mID);										
										}
										// The progress bar stays visible until loadMap, or
										// mapDownloadFinished on failure, hides it.
										View progressBar = layout.findViewById(R.id.advancedmap_map_downloading);
										if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
									}
								});

								builder.setNegativeButton(getString(R.string.generic_no_button), new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int id) {
										// User cancelled the dialog
									}
								});

								// A dialog that was built but not shown is dropped, and
								// updateDialog keeps the first one for onStop to cancel.
								if (updateMapDialogHasBeenShown == false) {
									updateMapDialogHasBeenShown = true;
									updateDialog = builder.create();
									updateDialog.show();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.d("ERROR", "listFinished()", e);
			}
		}
		
		@Override
		public void mapDownloadFinished(VgMyRemoteMapManager pRemoteMapManager, ErrorCode pErrorCode, final long pMapID) {
			
			// Stays true on every path except a verified load; in that case loadMap, called with
			// true, hides the bar itself once its queued task has run.
			boolean hideLoadingMapDisplay = true;
			try {
				if (ErrorCode.eSuccess == pErrorCode) {
					
					if(getActivity() != null) {
						VgMyConfigPreferences lPreferences = new VgMyConfigPreferences();
						lPreferences.mConfigurationFile = pRemoteMapManager.getLocalConfigPathForMap(pMapID);
						// The license URL is the base resource URL followed by the entry's license
						// id.
						lPreferences.mLicenseURL = getString(R.string.map_license_url) + mEntry.mLicenseID;
						lPreferences.mSecret = mEntry.mSecretCode;
						lPreferences.mVersion = mEntry.mVersion;

						/* verify the map */						
						if (true == verifyMyMap(getActivity(), lPreferences)) {
							//Store the file for preferences
							lPreferences.save(getActivity());
							// The downloaded configuration becomes current only after it has
							// passed verification and been saved.
							mConfigPreferences = lPreferences;
							Log.d("xxx", "eml: loadMap() 1");
							loadMap(getActivity(), mConfigPreferences, true);
							hideLoadingMapDisplay = false;
							Log.d("MAPDOWNLOAD", "Map download OK");
						} else {
							Log.d("MAPDOWNLOAD", "Map download KO 1");
						}
					} else {
						Log.d("MAPDOWNLOAD", "Activity was null... the map hasn't been verified");
					}
					
				} else {
					Log.d("MAPDOWNLOAD", "Map download KO 2");
				}
			} catch (Exception exc) {
				Log.d("MAPDOWNLOAD", "Map download KO 3");
			}
			
			// Hides the bar when the download failed, the map failed verification, the activity
			// was gone or an exception was thrown.
			if(hideLoadingMapDisplay){
				final View progressBar = layout.findViewById(R.id.advancedmap_map_downloading);
				if (progressBar != null){
					progressBar.setVisibility(View.GONE);
					
				}
			}
		}
	}

	/**
	 * Set in loadFromNetwork; the receiver reaches the inner callback through its mCallback, so it
	 * must be set before any download broadcast arrives.
	 */
	VgMyRemoteMapManagerConfig lConfig = null;
	/**
	 * The first update dialog shown; onStop cancels it.
	 */
	private AlertDialog updateDialog = null;


	/**
	 * Stops receiving broadcasts first, then releases each map component inside its own try so one
	 * failure does not stop the others, and finally detaches and drops the surface view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unregister broadcast listeners
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

		/* release all objects */

		try { if (mBasicAppController != null)  {mBasicAppController.release(); mBasicAppController = null;} } catch (Exception exc) { mBasicAppController = null; }
		try { if (mTextureLoader != null)  {mTextureLoader.release(); mTextureLoader = null;} } catch (Exception exc) { mTextureLoader = null; }
		try { if (mGeometryManager != null)  {mGeometryManager.release(); mGeometryManager = null;} } catch (Exception exc) { }
		try { if (mLayerAndCameraHandler != null)  {mLayerAndCameraHandler.release(); mLayerAndCameraHandler = null;} } catch (Exception exc) { mGeometryManager = null; }
		try { if (mVgMyRemoteMapManager != null)  {mVgMyRemoteMapManager.release(); mVgMyRemoteMapManager = null;} } catch (Exception exc) { mVgMyRemoteMapManager = null; }

		
		// Detaching the surface view lets the next onCreateView add a new one to a new layout.
		try {((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView); } catch (Exception exc) {}
		mSurfaceView = null;
		// Cleared here, so a later "messageInstalled" reloads it from the saved preferences.
		mConfigPreferences = null;
	}

	@Override
	public void onStop() {

		// Closes the update dialog when the fragment stops; the shown flag stays true, so it is
		// not offered again by this instance.
		if (null != updateDialog) {
			updateDialog.cancel();			
		}
		super.onStop();
	}

}
