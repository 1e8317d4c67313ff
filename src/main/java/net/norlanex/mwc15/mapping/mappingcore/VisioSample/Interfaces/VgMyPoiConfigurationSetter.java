package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgIGeometryCallback;

/**
 * This class is used to receive the notifications for the functions of VisioMove which need to be called
 * when a Markup is computed to give a specific behavior to the POI. For example, to change the aspect
 * of a POI after it has been created.
 *
 */
public interface VgMyPoiConfigurationSetter
{
  /**
   * Method called to setup a callback associated to the specified layer.
   *
   * @param pLayerName Name of the layer.
   * @param pCallback  The Callback used to configure POI.
   *
   * @note This Callback will be used for all POI in this layer.
   */
  void setPoiCallback( String pLayerName, VgIGeometryCallback pCallback );
}
