package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgIRouteConstRefPtr;

/**
 * The VgMyRouteDisplay interface defines a route displayable element.
 * This interface does not stand for a real class that can be found in the engine.
 * A VgMyRouteDisplay is a visible element used to show a route.
 *
 */
public interface VgMyRouteDisplay extends VgMyDisplayable
{
  /**
   * Creates route display objects from a route.
   *
   * This method tries to create route display primitives (route objects and marker objects).
   * It returns true if objects have been created, returns false otherwise.
   *
   * @param pRoute the route used as reference for the route display.
   * @return true if objects have been created, returns false otherwise.
   */
  boolean createRouteObjects(VgIRouteConstRefPtr pRoute);

  /**
   * Removes all objects representing the route on the map.
   */
  void clear();

  /**
   * Releases graphics resources allocated by the display.
   *
   * Note that after a call to this method, another call to {@link VgMyDisplayable#show()}
   * will restore the display graphics resources by recreating them.
   */
  void release();
}
