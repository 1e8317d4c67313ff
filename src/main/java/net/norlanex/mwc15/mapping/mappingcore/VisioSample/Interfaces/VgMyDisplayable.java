package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

/**
 * The VgMyDisplayable interface defines a displayable element.
 * This interface does not stand for a real class that can be found in the engine.
 * A VgMyDisplayable is not a visible element, it is a concept which regroups the {@link VgMyInstructionDisplay} and the {@link VgMyNavigationPositionDisplay} interfaces.
 *
 */
public interface VgMyDisplayable
{
  /**
   * Shows the displayable with last computed position and properties.
   */
  void show();

  /**
   * Hides the displayable.
   */
  void hide();



  /**
   * Returns true if the displayable is visible.
   *
   * @return true if the displayable is visible, false otherwise.
   */
  boolean isVisible();
}
