package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base layer holding id, title and drawer flags; subclasses supply getAll() and the icons.
 * visibility is an int where 0 means visible.
 */
public abstract class SimpleMapLayerDataProvider implements IMapLayerDataProvider {
	/**
	 * No constructor sets context; it must be assigned before any visibility change, because
	 * notifyDataProviderChanged uses it.
	 */
	protected Context context = null;
	protected boolean showAtDrawer = false;
	protected boolean isStatic = false;
	protected int visibility = 0;
    protected String title = null;
    protected String idLayer = null;
    
    public SimpleMapLayerDataProvider(String idLayer, String title, boolean showAtDrawer) {
    	this.idLayer=idLayer;
    	this.title=title;
    	this.showAtDrawer=showAtDrawer;
    	// The three-argument form always creates a dynamic, non-static layer.
    	isStatic = false;
    }
    
    public SimpleMapLayerDataProvider(String idLayer, String title, boolean showAtDrawer, boolean isStatic) {
    	this.idLayer=idLayer;
    	this.title=title;
    	this.showAtDrawer=showAtDrawer;
    	this.isStatic=isStatic;
	}
	    
	@Override
    public boolean getVisibility(){
		// A visibility value of 0 means visible
		return visibility == 0;
    }
	
	@Override
    public String getIdLayer() {
    	return idLayer;
    }
    
	@Override
    public String getTitle() {
    	return title;
    }
    
	@Override
    public void setVisibility(int value) {
    	// Broadcasts only on an actual change, so setting the same value twice sends one
    	// notification.
    	if (visibility != value) {
    		int oldValue = visibility;
    		visibility = value;
    		notifyDataProviderChanged(EXTRA_VISIBILITY, oldValue, value);
    	}
    }
    
    public void notifyDataProviderChanged(String field, int oldValue, int newValue) {
		Intent intent = new Intent( BROADCAST_LAYER_VALUES_CHANGED );
		intent.putExtra(EXTRA_LAYER_ID, idLayer);
		intent.putExtra(EXTRA_FIELD_NAME, field);
		intent.putExtra(EXTRA_OLD_VALUE, oldValue);
		intent.putExtra(EXTRA_NEW_VALUE, newValue);

		// Delivered in-process only, through LocalBroadcastManager.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}	
	
	/**
	 * Enable or disable a layer in the layer drawer
	 */
    @Override
    public boolean isShowAtDrawer() {
    	return this.showAtDrawer;
    }
    
    /**
	 * Layers are divided into static and dynamic(non layers): 
	 * Static layers are created by contract from a database and the objects in the same layer have the same properties(banos, restaurants...)
	 * Non layers are data related with a position and a sector(searches, last places)
	 * @return is the Array an static layer or not.
	 */
    @Override
	public boolean isStatic() {
		return isStatic;
	}	
	
	
}
