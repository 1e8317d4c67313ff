/*
 * A plain AdvancedMapMarker whose values are set only through its constructors. It derives a floor
 * number from the altitude and returns an icon read either from an asset or from a given stream.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import android.content.Context;

import java.io.InputStream;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.InputStreamUtils;

public class SimpleMarker implements AdvancedMapMarker {
    IMapLayerDataProvider layer;
	String id;
	String externalId;
	String title;
	String snippet;
	Float latitude;
	Float longitude;
	Float altitude;
	Integer iconLocal;
	InputStream iconStream;

	/**
	 * This short form leaves the snippet, coordinates and both icon sources null, so getIcon
	 * returns null.
	 */
	public SimpleMarker(IMapLayerDataProvider layer, String id, String title, String externalId) {
		this.layer = layer;
		this.id=id;
		this.title=title;
		this.externalId=externalId;
	}
	
	public SimpleMarker(IMapLayerDataProvider layer, String id,
			String title, String externalId,
			String snippet, Float latitude, Float longitude, Float altitude,
			Integer iconLocal, InputStream iconStream) {
		super();
		this.layer = layer;
		this.id = id;
		this.title = title;
		this.externalId= externalId;
		this.snippet = snippet;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.iconLocal = iconLocal;
		this.iconStream = iconStream;
	}

	@Override
	public IMapLayerDataProvider getLayer() {
		return layer;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getExternalId() {
		return externalId;
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public String getSnippet() {
		return snippet;
	}
	
	@Override
	public Float getLatitude() {
		return latitude;
	}
	
	@Override
	public Float getLongitude() {
		return longitude;
	}
	
	@Override
	public Float getAltitude() {
		return altitude;
	}

	@Override
	public int getFloor() {
		// Matches exact altitudes: 52 gives floor 0, 57 gives 1, 62 gives 2 and 67 gives 3. Any
		// other value, such as 60.5, falls back to floor 1. The float is widened to double, which
		// is exact for these whole numbers.
		if ( altitude.floatValue() == 57.0 ) {
			return 1;
		} else if ( altitude.floatValue() == 52.0 ) {
			return 0;
		} else if ( altitude.floatValue() == 62.0 ) {
			return 2;
		} else if ( altitude.floatValue() == 67.0 ) {
			return 3;
		}
		return 1;
	}

	@Override
	public InputStream getIcon(Context context) {
		// An asset id takes precedence; the stored stream is returned only when iconLocal is null.
		if ( iconLocal != null ) {
			return InputStreamUtils.getFromAsset(context,iconLocal);
		}
		return iconStream;
	}	
	
	@Override
	public String toString() {
		// For example, id p12 and title Cafe give "p12 - Cafe".
		return id.concat(" - ").concat(title);
	}
}
