package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

/**
 * An interface to inform a listener about changes in the map.
 * This interface should be implemented by the class of the object needing to be informed
 * about map changes.
 *
 */
public interface VgMyLayerAndCameraListener
{
  /**
   * Callback called before a change from pSourceLayerName to pTargetLayerName.
   *
   * @param pLayerAndCameraHandler the object notifying the listener about the map changes.
   * @param pSourceLayerName name of the layer switched off when pTargetLayerName will be activated.
   * @param pTargetLayerName name of the layer being activated when pSourceLayerName is switched off.
   */
  void layerWillChangeFrom( VgMyLayerAndCameraHandler pLayerAndCameraHandler, String pSourceLayerName, String pTargetLayerName );

  /**
   * Callback called after a change from pSourceLayerName to pTargetLayerName.
   *
   * @param pLayerAndCameraHandler the object notifying the listener about the map changes.
   * @param pSourceLayerName name of the layer switched off when pTargetLayerName was activated.
   * @param pTargetLayerName name of the layer activated when pSourceLayerName was switched off.
   */
  void layerChangedTo( VgMyLayerAndCameraHandler pLayerAndCameraHandler, String pSourceLayerName, String pTargetLayerName );

  /**
   * Called before changing the layer focus.
   *
   * @param pLayerAndCameraHandler the object notifying the listener about the map changes.
   * @param pIsMainFloor true if we switch to global view, false otherwise.
   */
  void viewWillChange(VgMyLayerAndCameraHandler pLayerAndCameraHandler, boolean pIsMainFloor);
  /**
   * Called after changing the layer focus.
   *
   * @param pLayerAndCameraHandler the object notifying the listener about the map changes.
   * @param pIsMainFloor true if we have switched to global view, false otherwise.
   */
  void viewDidChange(VgMyLayerAndCameraHandler pLayerAndCameraHandler, boolean pIsMainFloor);
}
