package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgIViewPoint;
import com.visioglobe.libVisioMove.VgPosition;

/**
 * The VgMyLayerAndCameraHandler interface is used to handle layer changes and camera movements.
 * It can be used as an intermediate between user interactions and the engine.
 *
 */
public interface VgMyLayerAndCameraHandler
{
  /**
   * Moves the map so that the view fits the whole scene if {@link #isGlobalView()} is false.
   *
   * @param pIsAnimated if true, an animation will be played during camera returns towards global view. If false no animation will be played.
   */
  void switchToGlobalView(boolean pIsAnimated);

  /**
   * Moves the map so that the view fits the current floor if {@link #isGlobalView()} is true.
   *
   * @param pIsAnimated if true, an animation will be played during camera returns towards detailed view. If false no animation will be played.
   */
  void switchToDetailedView(boolean pIsAnimated);

  /**
   * Moves the map so that the view fits the given layer.
   * If pLayerName in the scene, current floor is set to this layer.
   *
   * @param pLayerName the name of the layer.
   * @param pIsAnimated if true, an animation will be played during camera movement. If false no animation will be played.
   */
  void gotoLayer(String pLayerName, boolean pIsAnimated);

  /**
   * Moves the map so that the floor fits the floor given by the index.
   * If pLayerIndex refers to a layer in the scene, current floor is set to this layer.
   *
   * @param pLayerIndex the index of the layer in the scene.
   * @param pIsAnimated if true, an animation will be played during camera movement. If false no animation will be played.
   */
  void gotoLayer(long pLayerIndex, boolean pIsAnimated);

  /**
   * Returns the name of the floor currently shown.
   *
   * @return the name of the floor currently shown, or the empty string if there is currently no floor active (global view).
   */
  String  getFocusedLayerName();

  /**
   * Returns true if global view is currently activated.
   *
   * @return true if global view is currently activated, false otherwise.
   */
  boolean  isGlobalView();

  /**
   * Compute new parameters depending on the size of the view.
   *
   * @param pWidth the width of the view.
   * @param pHeight the height of the view.
   */
  void refreshParameters(long pWidth, long pHeight);

  /**
   * Moves the map and cameras to show pPosition and pLayerName with an animation.
   *
   * If pLayerName in the scene, current floor is set to this layer.
   *
   * @param pPos the target position.
   * @param pLayerName the name of the layer.
   * @param pIsAnimated if true, an animation will be played during the camera movement. If false no animation will be played.
   */
  void gotoLookAtPosition(VgPosition pPos, String pLayerName, boolean pIsAnimated);

  /**
   * Starts an animation to move the camera to pViewpoint.
   *
   * If pLayerName in the scene, current floor is set to this layer.
   *
   * @param pViewpoint the target viewpoint (animation is stopped at this position, but current camera mode is not changed).
   * @param pLayerName the name of the layer.
   * @param pIsAnimated if true, an animation will be played during the camera movement. If false no animation will be played.
   */
  void gotoViewpoint(VgIViewPoint pViewpoint, String pLayerName, boolean pIsAnimated);

  /**
   * Removes all state from this object.
   *
   * Call this method when the object is not useful anymore, for example
   * when the state is restored, or when a map has changed.
   */
  void release();
}
