package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgINavigationConstRefPtr;

/**
 * The VgMyInstructionDisplay interface defines an instruction displayable element.
 * This interface does not stand for a real class that can be found in the engine.
 * A VgMyInstructionDisplay is a visible element used to show or update the current instruction of a navigation.
 *
 */
public interface VgMyInstructionDisplay extends VgMyDisplayable
{
  /**
   * Updates the instruction display with an instruction.
   *
   * @param pNavigation the current navigation.
   * @param pIndex the index of the instruction in pNavigation.
   */
  void updateWithInstruction(VgINavigationConstRefPtr pNavigation, long pIndex);

  /**
   * Clears the instruction display.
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
