/*
 * A map marker that carries one extra object of any type alongside the usual marker data. Both
 * constructors pass their marker fields to SimpleMarker unchanged and only store the object.
 * PoiWithWaitingTimeBubbleAdapter reads it back through getObject and casts it to Poi.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter;

import java.io.InputStream;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.IMapLayerDataProvider;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.SimpleMarker;

public class SimpleObjectMarker extends SimpleMarker {
    /**
     * Held by reference, not copied, and it can be replaced at any time through setObject.
     */
    protected Object object;

    public SimpleObjectMarker(IMapLayerDataProvider markerProvider, String markerId,
            String markerTitle, String mapPlaceId, Object object) {
        super(markerProvider, markerId, markerTitle, mapPlaceId);
        this.object = object;
    }

    public SimpleObjectMarker(IMapLayerDataProvider markerProvider, String markerId,
            String markerTitle, String mapPlaceId, String snippet, Float y, Float x, Float z,
            Integer iconLocal, InputStream iconStream, Object object) {
        super(markerProvider, markerId, markerTitle, mapPlaceId, snippet, y, x, z, iconLocal,
                iconStream);
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }


}
