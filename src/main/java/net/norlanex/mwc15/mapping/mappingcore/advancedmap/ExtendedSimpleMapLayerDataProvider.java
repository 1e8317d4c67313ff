/*
 * Adds an id-keyed lookup of the markers returned by getAll, built lazily on first request and
 * then reused; subclasses still supply getAll and the icon methods.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExtendedSimpleMapLayerDataProvider extends SimpleMapLayerDataProvider {

	Map<String,AdvancedMapMarker> map=null;

	public ExtendedSimpleMapLayerDataProvider(String idLayer, String title, boolean showAtDrawer) {
		super(idLayer,title,showAtDrawer);
	}

	public ExtendedSimpleMapLayerDataProvider(String idLayer, String title, boolean showAtDrawer, boolean isStatic) {
		super(idLayer,title,showAtDrawer,isStatic);
	}
	
	public Map<String,AdvancedMapMarker> getAllMap() {
		// The map is built once and never refreshed; an empty list still caches an empty map, and
		// for a repeated id the last marker wins.
		if (map==null) {
			List<AdvancedMapMarker> markers = getAll();
			map = new HashMap<String,AdvancedMapMarker>(getAll().size());			
			for (AdvancedMapMarker marker : markers) {
				map.put(marker.getId(), marker);
			}
		}
		return map;
	}
}
