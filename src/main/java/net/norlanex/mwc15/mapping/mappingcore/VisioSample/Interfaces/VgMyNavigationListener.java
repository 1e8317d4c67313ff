package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgINavigationRefPtr;

/**
 * Interface implemented by classes in order to get informed about Navigation creation/destruction.
 *
 */
public interface VgMyNavigationListener
{
  /**
   * Called when a new Navigation has been created.
   *
   * @param pNavigation the instance of the Navigation created.
   */
  void notifyNavigationCreated( VgINavigationRefPtr    pNavigation );

  /**
   * Called when a navigation is about to be destructed.
   *
   * @param pNavigation the instance of the Navigation destroyed.
   */
  void notifyNavigationDestroyed( VgINavigationRefPtr    pNavigation );
}
