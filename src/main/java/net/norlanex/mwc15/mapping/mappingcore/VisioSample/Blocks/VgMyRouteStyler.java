package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

/**
 * Styles of the route drawn on the map.
 */
public class VgMyRouteStyler {

    public enum RouteStyle {
        eDefault,
        eHighlighted
    }
}
