package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgINavigationRequestParameters;

/**
 *  The VgMyNavigationCreator class is an interface defining the method to implement
 *  to be used as a Navigation creator.
 *
 */
public interface VgMyNavigationCreator
{
  /**
   * Creates a navigation calling the function VgEngine.buildNavigation().
   *
   * Usually, requests created with {@link VgMyRouteCreator} are used.
   * After the call to this method, {@link VgMyNavigationListener#notifyNavigationCreated(com.visioglobe.libVisioMove.VgINavigationRefPtr)}
   * is called, allowing to manage the newly created Navigation.
   *
   * @param pParameters the parameters of the creation (method to compute the navigation, origin, destination, etc.).
   * @see VgMyRouteCreator
   */
  void createNavigation(VgINavigationRequestParameters pParameters);

  /**
   * Releases the navigation creator.
   */
  void release();
}
