package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgIRouteRequestParameters;
import com.visioglobe.libVisioMove.VgIRoutingNodeRefPtr;
import com.visioglobe.libVisioMove.VgPosition;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyRouteStyler;

/**
 *  The VgMyRouteCreator class is an interface defining the methods to implement
 *  to be used as a Route creator.
 *
 */
public interface VgMyRouteCreator
{

  /**
   * Defines whether it is a start point or an end point.
   */
  public enum    RoutePoint
  {
    /**
     * Selects which end of the route a call acts on in setRoutePoint, getRoutePoint,
     * isRoutePointSet and resetRoutePoint. Both points are kept separately, so setting the start
     * leaves the end unchanged. Ordinals follow declaration order: eStart 0, eEnd 1. A new
     * constant would need every implementation of those four methods to handle it.
     */
    eStart, ///< The route point is a start point.
    /**
     * computeRoute(false) starts from this point rather than from the current position. Whether it
     * is set can be checked with isRoutePointSet(eEnd) before computing.
     */
    eEnd    ///< The route point is a end point.
  }


  /**
   * Set the route style.
   *
   * @param pRouteStyle route style to set.
   * @param pAddHighlightColor if true, route style will be highlighted with route marker color.
   */
  void  setRouteStyle(VgMyRouteStyler.RouteStyle pRouteStyle, boolean pAddHighlightColor);

  /**
   * Get the route style.
   *
   * @return the route style used.
   */
  VgMyRouteStyler.RouteStyle getRouteStyle();

  /**
   * Set if the route to compute must avoid stairs or not.
   *
   * @param pAvoidStairs if true, the route will avoid stairs, if false it may use stairs to compute the route.
   */
  void  setAvoidStairs(boolean pAvoidStairs);

  /**
   * Reset current route request parameters for next compute.
   */
  void  resetRoutingRequestParameters();

  /**
   * Retrieves the position of a place.
   *
   * @param pPlace the place's name or address to compute its position.
   * @see #getLayerNameForPosition(com.visioglobe.libVisioMove.VgPosition)
   */
  VgPosition  getPositionOfPlace(String pPlace);

  /**
   * Sets a position as the start or the end of the route.
   *
   * @param pPoint whether the point is the start or the end of the route.
   * @param pPosition the desired start or end position of the route.
   * @return true if the route point has been successfully set, false otherwise.
   */
  boolean setRoutePoint(RoutePoint pPoint, VgPosition pPosition);

  /**
   * Set a place as the start or the end of the route.
   *
   * @param pPoint whether the point is the start or the end of the route.
   * @param pPlace the desired start or end place of the route.
   * @return true if the route point has been successfully set, false otherwise.
   */
  boolean setRoutePoint(RoutePoint pPoint, String pPlace);

  /**
   * Gets the layer name for a particular position.
   *
   * @param pPosition the position to consider.
   * @return a string containing the layer name, if there is no layer at
   *         position then it returns an empty string.
   */
  String getLayerNameForPosition(VgPosition pPosition);

  /**
   * Gets a VisioMove route point.
   *
   * @param pPoint route point to get.
   * @return the routing node associated to the point.
   */
  VgIRoutingNodeRefPtr getRoutePoint(RoutePoint pPoint);

  /**
   * Returns true if route point was previously set, false otherwise.
   *
   * @param pPoint route point to get.
   *
   * @return true if route point is set.
   */
  boolean isRoutePointSet(RoutePoint pPoint);

  /**
   * Reset a route point.
   *
   * @param pPoint point to reset.
   */
  void resetRoutePoint(RoutePoint pPoint);

  /**
   * Draws the route markers with specified marker height and color.
   * If the VgMyRouteMarker is used, its parameters will be set thanks to this method.
   * So it is important to call this method in first to draw markers with correct parameters.
   *
   * @param pHeight the marker height in VisioMove world coordinates.
   */
  void  setRouteMarkerHeight(float pHeight);

  /**
   * Sets the width (diameter) of route being displayed.
   *
   * @param pWidth the width of the route in VisioMove world coordinates.
   */
  void  setRouteWidth(float pWidth);

  /**
   * Accessor to route's request parameters.
   */
  VgIRouteRequestParameters  editRoutingRequestParameters();

  /**
   * Triggers the route computation.
   *
   * @param pFromCurrentPosition if true route is computed from current position, otherwise route is computed from end point.
   */
  void  computeRoute(boolean pFromCurrentPosition);

  /**
   * Clear the route.
   */
  void clear();

  /**
   * Release resources.
   */
  void release();
}
