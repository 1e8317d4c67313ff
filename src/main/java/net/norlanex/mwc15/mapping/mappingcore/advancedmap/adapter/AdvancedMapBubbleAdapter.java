package net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.visioglobe.libVisioMove.VgPosition;
import com.visioglobe.libVisioMove.VgPositionToolbox;
import com.visioglobe.libVisioMove.VgSRSConstRefPtr;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyBubbleView;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRouteCreator;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapMarker;

/**
 * Base for the bubble shown over a selected place. Subclasses build the view and refresh it per
 * place id; lookups delegate to static methods of AdvancedMapFragment.
 */
public abstract class AdvancedMapBubbleAdapter {
		
		/**
		 * startRoute compares its argument with ROUTE_FROM: false sets the route start, and any
		 * other value sets the end.
		 */
		public static boolean 	ROUTE_FROM = false;
		public static boolean	ROUTE_TO 	= true;
	    
		protected View view = null;	    
	    protected VgMyBubbleView bubbleView = null;
	    protected Context context = null;
	    
		//Store last place ID to get it when the bubble view is open
		private String lastPlaceID = null;
		private String lastPlaceTitle = null;

	    public AdvancedMapBubbleAdapter(Context context) {
	        this.context=context;
	    }
	    
	    public AdvancedMapBubbleAdapter(Context context, VgMyBubbleView myBubbleView) {
	        this.context=context;
	        this.bubbleView = myBubbleView;
	    }
	    
	    public abstract View getView(Activity ctx, String id);
	    public abstract View onDataChanged(String id);
		
		public VgMyBubbleView getBubbleView () {
			return bubbleView;
		}
		
		public void setVgMyBubbleView(VgMyBubbleView myBubbleView) {
			this.bubbleView = myBubbleView;
		}
		
		public void hide() {
			// Requires a bubble view, given either through the constructor or through
			// setVgMyBubbleView.
			bubbleView.hide();
		}
		
        /**
         * Method to start a route
         */
		public void startRoute(final boolean fromOrTo) {
			//Start navigation
			Intent intent = new Intent("updateRoute");
			// Carries the last stored title. It is null unless setLastPlaceTitle was called
			// before.
			intent.putExtra("extraRouteName",getLastPlaceTitle());

			// Broadcast the intent
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    	
			final VgMyRouteCreator.RoutePoint routePoint;
	    	if (fromOrTo==ROUTE_FROM) {
	    		routePoint = VgMyRouteCreator.RoutePoint.eStart;
	    	} else {
	    		routePoint = VgMyRouteCreator.RoutePoint.eEnd;
	    	}
	    	
	    	// Run a runnable that configures the start point associated to the selected place
	    	// this method is mandatory to be synchronized with OpenGl thread
	    	bubbleView.mSurfaceView.queueEvent(new Runnable() {
	    		public void run() { 

	    			// With no route creator, the bubble is only hidden.
	    			if(bubbleView.mRouteCreator != null) { 

	    				// true means the bubble refers to a place id, which is routed directly.
	    				// false means a free position, which is converted to latitude and
	    				// longitude and snapped to the nearest marker; that marker's coordinates
	    				// become the route point.
	    				if (bubbleView.type){
	    					bubbleView.mRouteCreator.setRoutePoint(routePoint, bubbleView.mPlaceId); 
	    					bubbleView.mRouteCreator.computeRoute(false);
	    				} else if (!bubbleView.type) {
	    					VgPositionToolbox posToolbox = getBubbleView().mSurfaceView.getApplication().editEngine().getPositionToolbox();
	    					final VgPosition markerPositionLocal = getBubbleView().mPosition;
	    					final VgPosition markerPositionLatLon = new VgPosition(markerPositionLocal);
	    					// Converts a copy, so the bubble's stored position stays in local
	    					// coordinates.
	    					posToolbox.convert(markerPositionLatLon,VgSRSConstRefPtr.getNull());
	    					// A marker must be found here, because the log and the route point
	    					// read its fields directly.
	    					AdvancedMapMarker poi = AdvancedMapFragment.getNearestMarker(AdvancedMapFragment.getLocation(markerPositionLatLon));
	    					Log.i("POSITION",poi.getLatitude()+","+poi.getLongitude()+","+poi.getAltitude());
	    					bubbleView.mRouteCreator.setRoutePoint(routePoint, AdvancedMapFragment.getVgPosition(poi.getLatitude(),poi.getLongitude(),poi.getAltitude()));
	    					bubbleView.mRouteCreator.computeRoute(false);
	    				}

	    			}

	    			// hide bubble view with animation
	    			bubbleView.hide();
	    		}
			});
			
		}

	    /**
	     * Method to get the name of a place with his Id
	     * @return String with bubble view title
	     */					
		public String getActualExhibitorTitle(final String visioGlobePlaceID) {
			return AdvancedMapFragment.getActualExhibitorTitle(visioGlobePlaceID);
		}	    

	    /**
	     * Method to get the name of a place with his Id
	     * @return String with bubble view title
	     */					
		public String getActualMarkerTitle(final String visioGlobePlaceID) {
			return AdvancedMapFragment.getActualMarkerTitle(visioGlobePlaceID);
		}
		
	    /**
	     * Method to get the external id of a marker with its place Id
	     * @return String with the marker external id
	     */					
		public String getActualMarkerExternalId(final String visioGlobePlaceID) {
			return AdvancedMapFragment.getActualMarkerExternalId(visioGlobePlaceID);
		}

	    /**
	     * Method to get the external id of an exhibitor with its place Id
	     * @return String with the exhibitor external id
	     */					
		public String getActualExhibitorExternalId(final String visioGlobePlaceID) {
			return AdvancedMapFragment.getActualExhibitorExternalId(visioGlobePlaceID);
		}
		
	    /**
	     * Method to get the snippet of a marker with its place Id
	     * @return String with bubble view snippet
	     */					
		public String getActualMarkerSnippet(final String visioGlobePlaceID) {
			return AdvancedMapFragment.getActualMarkerSnippet(visioGlobePlaceID);
		}
		
		/**
		 * Fixed bubble width of 260, independent of content.
		 */
		public int getWidth() {
			return 260;
		}

		/**
		 * Set by callers when a bubble opens; the adapter never assigns it itself.
		 */
		public String getLastPlaceID() {
			return lastPlaceID;
		}

		public void setLastPlaceID(String lastPlaceID) {
			this.lastPlaceID = lastPlaceID;
		}

		public String getLastPlaceTitle() {
			return lastPlaceTitle;
		}

		public void setLastPlaceTitle(String lastPlaceTitle) {
			this.lastPlaceTitle = lastPlaceTitle;
		}
		
}
