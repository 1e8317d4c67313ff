package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import com.visioglobe.libVisioMove.VgPosition;

/**
 * An interface to inform a listener about location related events.
 * This interface should be implemented by the class of the object needing to be informed
 * about location related events such as position, context or floor changes.
 *
 */
public interface VgMyLocationListener
{
  /**
   * Called when the provider pProviderName is enabled.
   * Enabled is defined differently depending on the underlying location provider.
   * In any case, enabled means that, if already granted, calls to {@link VgMyLocationProvider#enable()} should not trigger any request to the user.
   *
   * @param pProviderName the name of the provider.
   */
  void notifyLocationProviderEnabled( String pProviderName);

  /**
   * Called when the provider pProviderName is disabled.
   *
   * @param pProviderName the name of the provider.
   */
  void notifyLocationProviderDisabled( String pProviderName);

  /**
   * Called when the position has changed.
   *
   * @param pProviderName the name of the provider.
   * @param pPosition the position.
   * @see VgMyLocationProvider
   */
  void notifyPositionDidChange(String pProviderName, VgPosition pPosition);

  /**
   * Called when the accuracy of the position has changed.
   *
   * @param pProviderName the name of the provider.
   * @param pAccuracy the accuracy of the position.
   * @see VgMyLocationProvider
   */
  void notifyAccuracyDidChange(String pProviderName, double pAccuracy);

  /**
   * Called when the heading has changed.
   *
   * @param pProviderName the name of the provider.
   * @param pHeading the heading.
   * @see VgMyLocationProvider
   */
  void notifyHeadingDidChange(String pProviderName, double pHeading);

  /**
   * Called when the status of the provider has changed.
   *
   * @param pProviderName the name of the provider.
   * @param pStatus the status of the provider, can be {@link VgMyLocationProvider.Status#AVAILABLE}, {@link VgMyLocationProvider.Status#TEMPORARILY_UNAVAILABLE}, or {@link VgMyLocationProvider.Status#OUT_OF_SERVICE}.
   * @see VgMyLocationProvider
   */
  void notifyStatusDidChange(String pProviderName, int    pStatus);

  /**
   * Called when the floor where the user is has changed.
   *
   * @param pProviderName the name of the provider.
   * @param pFloor the name of the floor in the current map.
   * @see VgMyLocationProvider
   */
  void notifyFloorDidChange(String pProviderName, String pFloor);

  /**
   * Called when the context has changed.
   *
   * This callback can be called for example when the device switches between inside and outside environment thanks to
   * a combination of GPS value and WIFI value.
   *
   * @param pProviderName the name of the provider.
   * @param pContext the new context.
   * @see VgMyLocationProvider
   */
  void notifyContextDidChange(String pProviderName, int pContext);
}
