/*
 * Hosts the transport screen: a single LeavingNow tab whose content is the top fragment of a
 * per-tab stack in the static customBackStack map. TabManager.onTabChanged trims a tab's stack
 * back to its root fragment and shows it. openTransportDetail pushes a detail fragment and shows
 * it, and onBackPressed pops entries until only the root remains. onCreate selects the tab before
 * any detail is opened, because selecting trims the stack. When the beacons preference is on,
 * NaoUtil is initialised in onCreate, started in onResume and stopped in onPause.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Stack;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoEventListener;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoServiceConnection;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoUtil;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.fragment.LeavingNowFragment;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.fragment.TransportDetailFragment;

public class SmartTransportActivity extends MenuManagerEvent implements View.OnClickListener, NaoEventListener {

	public static final String TRANSPORT_ACTIVITY = "SmartTransportActivity";
	/**
	 * A long extra; any value other than -1 opens that transport's detail directly during
	 * onCreate.
	 */
	public static final String PARAM_TRANSPORT_ID ="transportId";
  private final static String LEAVING_NOW= "LeavingNow";
  /**
   * Bundle key for currentTabTag; it is written in onSaveInstanceState and read back in onCreate.
   */
  private static final String INSTANCE_STATE_TAB = "tab";

	private TabManager mTabManager;
	private ImageButton back;
	private ImageButton menu;
	private ImageView helpButton; 
    /**
     * Set when the screen was opened with a transport id; onBackPressed then leaves the activity
     * instead of popping the stack.
     */
    private boolean cameFromMaps=false;
    private String currentTabTag;
    private LinearLayout tabLeavingNow;
    /**
     * Static, so it outlives a recreated activity. Each stack's bottom entry is the tab's root
     * fragment; for LeavingNow that is a LeavingNowFragment.
     */
    private static HashMap<String, Stack<Fragment>> customBackStack;
    
    private NaoUtil naoUtil ;
    
    public SmartTransportActivity(){
    	naoUtil  = new NaoUtil();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMenu(R.layout.mwc_smarttransport_tabs);

		// Toggle menu button
		this.menu = (ImageButton) this.findViewById(R.id.toggleMenu);
		this.menu.setOnClickListener(this);

		// Back button
		this.back = (ImageButton) this.findViewById(R.id.back);
		this.back.setOnClickListener(this);

		helpButton = (ImageView) this.findViewById(R.id.help_transport_btn);
		helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SmartTransportActivity.this, SmartTransportHelpActivity.class));
				
			}
		});
		
		mTabManager = new TabManager(this, R.id.mwc_smarttransport_tabcontent);
		mTabManager.addTab(SmartTransportActivity.LEAVING_NOW);
		
		tabLeavingNow = (LinearLayout) this.findViewById(R.id.mwc_smarttransport_tab_leaving_now);
		
		tabLeavingNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mTabManager.onTabChanged(SmartTransportActivity.LEAVING_NOW);
			}
		});

		// Both conditions are needed: after the process is recreated the static map is null even
		// though saved state exists, so the fresh branch builds a new map.
		if (savedInstanceState != null && customBackStack !=null) {
			
			currentTabTag  = savedInstanceState.getString(INSTANCE_STATE_TAB);
			changeTabSelectedStatus(currentTabTag);
			// The restored tag must have a stack in customBackStack, or this lookup has nothing to
			// peek.
			if(customBackStack.get(currentTabTag).peek()  instanceof TransportDetailFragment ){
				changeTabSelectedStatus(SmartTransportActivity.LEAVING_NOW);
			}
			
		}else{
			customBackStack = new HashMap<String, Stack<Fragment>>();
			
			final Stack<Fragment> StackLeavingNow = new Stack<Fragment>();
			final Stack<Fragment> StackNewTicket = new Stack<Fragment>();
			customBackStack.put(LEAVING_NOW, StackLeavingNow);

			customBackStack.get(LEAVING_NOW).push(new LeavingNowFragment());

			// Every branch picks LEAVING_NOW, the only tab, so the tab extra does not change the
			// outcome.
			if (this.getIntent() != null && getIntent().getStringExtra("tab") != null) {

				if (this.getIntent().getStringExtra("tab").equals("transportleavenow")) {

					currentTabTag  = LEAVING_NOW;

				} else {
					currentTabTag  = LEAVING_NOW;
				}
			}else{
				currentTabTag  = LEAVING_NOW;
			}
		}
		// Selecting trims the stack to its root, so this must run before the detail fragment below
		// is pushed.
		mTabManager.onTabChanged(currentTabTag,true);
		// Open the transport detail directly when coming from maps
		if (this.getIntent() != null) {
			long idTrasport = getIntent().getLongExtra(
					PARAM_TRANSPORT_ID , -1);
			// -1 is the default when the extra is absent. A real id swaps the menu button for back
			// and opens the detail with cameFromMaps, so back then closes the screen.
			if (idTrasport != -1) {
				cameFromMaps = true;
				this.menu.setVisibility(View.GONE);
				this.back.setVisibility(View.VISIBLE);
				openTransportDetail(idTrasport, cameFromMaps);
			}
		}
		
		if(checkBeaconsEnabled()){
			naoUtil.initNao(this, this);
		}
	}

	/**
	 * Beacon features run only when beacons_enabled in the private beacons_prefs file is true; it
	 * defaults to false and is read on every call.
	 */
	private boolean checkBeaconsEnabled() {
		SharedPreferences prefs = getSharedPreferences(
			"beacons_prefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("beacons_enabled",false);
	}

	@Override
	public void onClick(View v) {

		// The back and menu buttons share this handler, and which action runs depends on whether
		// back is visible; other views go to MenuManagerEvent.
		if (v.getId() == R.id.toogleMenu_container || v.getId() == R.id.toggleMenu || v.getId() == R.id.back) {
			// If back button is showed, get back
			if (this.back.getVisibility() == View.VISIBLE) {
				this.back.setVisibility(View.GONE);
				this.menu.setVisibility(View.VISIBLE);
				this.onBackPressed();
			} else {
				// Else, toggle menu
				toogleMenu();
			}
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	 
		if(checkBeaconsEnabled()){
			NaoUtil.showTelmenoDialog(this);
			naoUtil.startNao(this);
			NaoServiceConnection.enteringForeground();
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Applies fragment transactions committed earlier, so the container matches the stack top
		// before the user interacts.
		fragmentManager.executePendingTransactions();
	}
	
	@Override
	protected void onPause() {
		// Undoes the onResume beacon steps in reverse order, before super.onPause.
		if(checkBeaconsEnabled()){
			NaoServiceConnection.enteringBackground();
			naoUtil.stopNao(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(INSTANCE_STATE_TAB, currentTabTag);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle back button in action bar
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

 /**
  * Clears the tab's selected state and sets it again only for LEAVING_NOW; any other tag,
  * including null, leaves it unselected.
  */
 public void changeTabSelectedStatus(String currentTabTag) {
		
		tabLeavingNow.setSelected(false);
		
		if (LEAVING_NOW.equals(currentTabTag)) {
			tabLeavingNow.setSelected(true);
		}
	
	}
	/**
	 * Swaps the container's fragment when a tab is chosen; the fragments it shows come from the
	 * outer customBackStack, not from mTabs.
	 */
	public class TabManager  {

		private final HashMap<String, Fragment> mTabs = new HashMap<String, Fragment>();

		private final FragmentActivity mActivity;
		private final int mContainerId;
		
		public TabManager(FragmentActivity activity, int containerId) {
			mActivity = activity;
			mContainerId = containerId;
		}
		
		/**
		 * Detaches a fragment already attached under this tag and records it in mTabs, where it
		 * may be null.
		 */
		public void addTab(String tag) {

			Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
			
			if (fragment != null && !fragment.isDetached()) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
				ft.detach(fragment);
				ft.commit();
			}

			mTabs.put(tag, fragment);

		}

		public void onTabChanged(String tabId) {
			onTabChanged(tabId, false);
		}

		/**
		 * Trims the tab's stack to its bottom entry with setSize(1), dropping any detail fragments
		 * above it. The container is replaced only when that root is not already shown. A null tag
		 * skips the fragment work but still becomes currentTabTag; any other tag must have a stack
		 * in customBackStack.
		 */
		public void onTabChanged(String tabId, boolean force) {

			int a = 1;

			String newTabTag = tabId;

			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();

			if (newTabTag != null && !customBackStack.get(tabId).isEmpty() ) {
				customBackStack.get(tabId).setSize(a);
				Fragment fragment = customBackStack.get(tabId).peek();
				if(fragment != mActivity.getSupportFragmentManager().findFragmentById(mContainerId)){
					ft.replace(mContainerId, fragment);
				}
			}

			currentTabTag = newTabTag;
			// Change tab selected status
			changeTabSelectedStatus(currentTabTag);

			ft.commit();
			// Runs the commit at once, so the new fragment is in place when this returns.
			mActivity.getSupportFragmentManager().executePendingTransactions();

		}

		public int getContainerId() {
			return mContainerId;
		}

	}


	@Override
	public void onBackPressed() {

		// When the screen came from maps, back always leaves the activity, whatever the stack
		// holds.
		if (customBackStack.get(currentTabTag).isEmpty() || cameFromMaps) {
			super.onBackPressed();
			return ;
		} else {
			Fragment currentFrag = customBackStack.get(currentTabTag).peek();
			// A top fragment that implements IBackAwareFragment can consume back by returning
			// true; otherwise the stack is popped.
			if (!(currentFrag instanceof IBackAwareFragment)  || !((IBackAwareFragment) currentFrag).onBackPressed() ) {
				int size = customBackStack.get(currentTabTag).size();
				
				// The root entry is never popped. With the root plus one detail (size 2), the
				// detail is popped, size becomes 1, the menu button returns and the root is shown
				// again; at size 1, back goes to the default handling.
				if (size > 1) {

					customBackStack.get(currentTabTag).pop();
					if (customBackStack.get(currentTabTag).size() == 1) {
						this.back.setVisibility(View.GONE);
						this.menu.setVisibility(View.VISIBLE);
					}

					Fragment fragment = customBackStack.get(currentTabTag).peek();
					FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
					ft.replace(mTabManager.getContainerId(), fragment);
					ft.commit();
					changeTabSelectedStatus(currentTabTag);

				} else {
					super.onBackPressed();
				}

			}
		}

	}
	
	@Override
	protected String getKPIScreenAction() {
 
		return null;
	}

	@Override
	protected String getKPIScreenLabel() {
 
		return null;
	}

	
	/**
	 * Shows back in place of the menu button while a detail is open; onBackPressed reverses this
	 * when the stack returns to its root.
	 */
	private void setBackButtonImage(){		
		this.back.setVisibility(View.VISIBLE);
    	this.menu.setVisibility(View.GONE);
	}
	
	/**
     * Open the transport detail fragment
     * @param transport
     */
    public void openTransportDetail(Poi transport) {
    	setBackButtonImage();
        TransportDetailFragment transportDetailFragment = new TransportDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("es.gardevan.mwc.smarttransport.view.fragment.TransportDetailFragment.PARAM_TRANSPORT", transport);
        bundle.putLong("es.gardevan.mwc.smarttransport.view.fragment.TransportDetailFragment.PARAM_TRANSPORT_ID", transport.getPointOfInterest().getId());
        transportDetailFragment.setArguments(bundle);
        
        //Change tab selected status
        changeTabSelectedStatus(SmartTransportActivity.LEAVING_NOW);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        customBackStack.get(currentTabTag).push(transportDetailFragment);

        // Replace current fragment
        ft.replace(mTabManager.getContainerId(), transportDetailFragment);
        ft.commit();
    }
    
    /**
     * Open the transport detail fragment
     * @param transportId
     * @param cameFromMaps
     */
    public void openTransportDetail(long transportId , boolean cameFromMaps) {
    	setBackButtonImage();
        TransportDetailFragment transportDetailFragment = new TransportDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("es.gardevan.mwc.smarttransport.view.fragment.TransportDetailFragment.PARAM_TRANSPORT", null);
        bundle.putLong("es.gardevan.mwc.smarttransport.view.fragment.TransportDetailFragment.PARAM_TRANSPORT_ID", transportId);
        bundle.putBoolean("es.gardevan.mwc.smarttransport.view.fragment.TransportDetailFragment.PARAM_CAME_FROM_MAPS", cameFromMaps);
        transportDetailFragment.setArguments(bundle);
        
        //Change tab selected status
        changeTabSelectedStatus(SmartTransportActivity.LEAVING_NOW);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // currentTabTag must already be set, as onCreate does, or this lookup finds no stack.
        customBackStack.get(currentTabTag).push(transportDetailFragment);

        // Replace current fragment
        ft.replace(mTabManager.getContainerId(), transportDetailFragment);
        ft.commit();
    }

}
