/*
 * Hosts an AdvancedMapFragment in a frame layout and configures its bubble adapter, buttons,
 * default camera position and heading. It then checks BLE support, listens for a local
 * "messageMapLoaded" broadcast and starts the NAO download service. The receiver registered in
 * onCreate is unregistered in onDestroy. The back key is offered to the fragment before the
 * activity finishes.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.AdvancedMapBubbleAdapter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.CustomBubbleAdapter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoDownloadPDBIntentService;

public class ExampleAdvancedMapActivity extends FragmentActivity {
	AdvancedMapFragment map = null;	
	AdvancedMapBubbleAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_map_activity_example_advancedmap);
		  
	    // create Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();        
         
        map = new AdvancedMapFragment();
        
        // replace map with our fragment
        fragmentTransaction.replace(R.id.advanced_map_frameLayout, map );
        // commit only schedules the replace, so the setters below run on the fragment object
        // before it has been attached to this activity.
        fragmentTransaction.commit();     
        map.setBubbleAdapter(new CustomBubbleAdapter(this));
        
        // Enable "My location" button
        map.setMyLocationEnabled(true);
        
        map.setLockButtonEnabled(true);
        
        //Set default camera position on lock
        Location defaultCam = new Location("defaultCamera");
        // Its altitude of 57 is the value SimpleMarker.getFloor maps to floor 1.
        defaultCam.setLatitude(41.354810);
        defaultCam.setLongitude(2.127206);
        defaultCam.setAltitude(57);
        map.setDefaultCameraLocation(defaultCam);
        
        //Set default compass heading on lock
        map.setDefaultCameraHeading(92.0);

        // Check BLE support without initializing the service
        boolean initializeService = false;
        AdvancedMapFragment.performBLECheck(this,initializeService);
             
        // Start listener for receiving broadcasts
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("messageMapLoaded"));       
        
        // Start download data for NAO
        Intent intent = new Intent(this, NaoDownloadPDBIntentService.class);
        // The NAO data download starts alongside map setup; nothing in this activity waits for it
        // to finish.
        this.startService(intent);
	}

	@Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so LocalBroadcastManager no longer holds this
        // activity's receiver after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The fragment gets the back key first; the activity finishes when there is no fragment or
		// when performBackPressed returns false.
		if (map==null || !map.performBackPressed()) {
			finish();
		}
	}	

    /**
     * Created when the activity object is constructed, so it already exists when onCreate
     * registers it; it only logs the map-loaded event.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
     @Override
     public void onReceive(Context context, Intent intent) {
         if (intent.getAction().equals("messageMapLoaded")) {
            Log.i("FLOW", "map loaded!");
         }
     }
	};
	
}
