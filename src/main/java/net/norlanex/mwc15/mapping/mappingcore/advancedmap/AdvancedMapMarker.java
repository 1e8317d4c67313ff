/*
 * Read-only view of one map point: its owning layer, identifiers, title and snippet text,
 * coordinates, a floor number and an icon stream opened with a Context.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import android.content.Context;

import java.io.InputStream;

public interface AdvancedMapMarker {
	public IMapLayerDataProvider getLayer();
	public String getId();
	public String getExternalId();
	public String getTitle();
	public String getSnippet();
	public Float getLatitude();
	public Float getLongitude();
	public Float getAltitude();
	public int getFloor();
	public InputStream getIcon(Context context);
}
