package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgINavigationConstRefPtr;
import com.visioglobe.libVisioMove.VgPosition;

/**
 * The VgMyNavigationPositionDisplay interface defines a navigation position displayable element.
 * This interface does not stand for a real class that can be found in the engine.
 * A VgMyNavigationPositionDisplay is a visible element used to show or update your position during a navigation.
 *
 */
public interface VgMyNavigationPositionDisplay extends VgMyDisplayable
{
  /**
   * Updates the position in Navigation coordinates.
   *
   * @param pNavigation the current navigation.
   * @param pPosition the position to add, expressed in Navigation coordinates.
   */
  void updateWithPosition(VgINavigationConstRefPtr pNavigation, VgPosition pPosition);

  /**
   * Clears the position.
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
