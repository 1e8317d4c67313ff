package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

public interface IMapLayerDataProvider {
	public static final String 	EXTRA_LAYER_ID		= "extraLayerId";
	public static final String 	EXTRA_FIELD_NAME	= "fieldName";
	public static final String 	EXTRA_OLD_VALUE		= "oldValue";
	public static final String 	EXTRA_NEW_VALUE		= "newValue";
	public static final String 	EXTRA_VISIBILITY 	= "visibility";
	/**
	 * Action of the local broadcast sent on a layer change; its extras use the keys above: layer
	 * id, field name, and old and new int values.
	 */
	public static final String 	BROADCAST_LAYER_VALUES_CHANGED = "broadcastLayerChanged";
	/**
	 * Method to ask for Visibility of custom made layers
	 * @return The Visibility of a custom made layer
	 */
	public boolean getVisibility();
	
	/**
	 * Method to give Visibility to custom made layers
	 * @param visibility The Visibility of a custom made layer
	 */
	public void setVisibility(int visibility);
	
	/**
	 * Method to get unique ID of a layer
	 * @return The ID from a layer
	 */
    public String getIdLayer();
    
    /**
     * Method to get title of a layer
     * @return The title of a layer.
     */
    public String getTitle();
    
    /**
     * Enable or disable a layer in the layer drawer
     */
    public boolean isShowAtDrawer();
    
    /**
	 * Layers are divided into static and dynamic(non layers): 
	 * Static layers are created by contract from a database and the objects in the same layer have the same properties(banos, restaurants...)
	 * Non layers are data related with a position and a sector(searches, last places)
	 * @return is the Array an static layer or not.
	 */
	public boolean isStatic();
    
    /**
	 * Method to ask for all markers of a layer
	 * @return A List of Markers from the layer
	 */    
	public List<AdvancedMapMarker> getAll();
	
	/**
	 * Layer icon and drawer icon, both opened with the given context.
	 */
	public InputStream getIcon(Context context);
	public InputStream getDrawerIcon(Context context);	
}
