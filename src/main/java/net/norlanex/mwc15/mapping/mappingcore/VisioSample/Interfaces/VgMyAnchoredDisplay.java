package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgPosition;

/**
 * The VgMyAnchoredDisplay interface defines an anchored displayable element.
 * This interface does not stand for a real class that can be found in the engine.
 *
 */
public interface VgMyAnchoredDisplay extends VgMyDisplayable
{
  /**
   * Updates the anchor position.
   *
   * Updates the anchor used to attach the displayable to.
   *
   * @param pAnchorName the name of the anchor in the scene.
   * @param pAnchorPosition the position of the anchor.
   */
  void setAnchorPosition(String pAnchorName, VgPosition pAnchorPosition);

  /**
   * Releases graphics resources allocated by the displayable.
   *
   * Note that after a call to this method, another call to {@link VgMyDisplayable#show()}
   * will restore the displayable graphics resources by recreating them.
   */
  void release();
}
