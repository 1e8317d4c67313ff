package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

/**
 * The methods of this interface allows a class to be used as a location provider by the {@link net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyLocationManager}.
 *
 * This class can be used as a raw wrapper to an Android {@link android.location.LocationProvider}.
 * If you need to check the feature set of an instance of this class, use the many
 * "supports" methods.
 *
 */
public interface VgMyLocationProvider
{
  /**
   * Defines the status of a provider.
   */
  enum Status
  {
    /**
     * Declaration order fixes each ordinal: AVAILABLE 0, OUT_OF_SERVICE 1, TEMPORARILY_UNAVAILABLE
     * 2. notifyStatusDidChange takes the status as an int, so inserting or reordering constants
     * changes any number derived from ordinal(). Add new states at the end.
     */
    AVAILABLE,            ///< Status is available.
    OUT_OF_SERVICE,       ///< Status is out of service.
    /**
     * Unlike OUT_OF_SERVICE, this state is expected to pass, so a provider can move back to
     * AVAILABLE.
     */
    TEMPORARILY_UNAVAILABLE ///< Status is temporarily unavailable.
  }

  // Available methods to get features of the provider
  // Most of them are of the form supportsSomething() that should simply return true
  // if this Something is possible. No kind of "quality" efficiency is performed.

  /**
   * Get the name of the provider.
   *
   * @return the name of the provider.
   */
  String  getName();

  /**
   * Return true if this provider supports the reporting of the position.
   *
   * Return true if the position is reported by this provider.
   *
   * @return true if the position is reported by this provider.
   */
  boolean supportsPosition();

  /**
   * Return true if this provider supports the reporting of the accuracy.
   *
   * @return  true if the accuracy is reported by this provider.
   */
  boolean supportsAccuracy();

  /**
   * Return true if this provider reports context information.
   *
   * @return true if the context information is reported by this provider.
   */
  boolean supportsContext();

  /**
   * Return true if this provider reports the current floor where is the user.
   *
   * @return true if the current floor where is the user reported by this provider.
   */
  boolean supportsFloor();

  /**
   * Return true if this provider reports heading (compass) information.
   *
   * @return true if the heading (compass) information is reported by this provider.
   */
  boolean supportsHeading();

  /**
   * Set the listener registered on this location provider.
   *
   * @param pListener the registered listener on this location provider.
   */
  void setListener(VgMyLocationListener pListener);

  /**
   * Start the collection of location data. Events must be
   * sent to the listener registered using {@link #setListener(VgMyLocationListener)}.
   * In general, the implementation of this method SHOULD try to enable the provider.
   */
  void enable();

  /**
   * Return true if the provider is already turned on, false otherwise.
   * Note that there is a difference between a provider being enabled and
   * being autorized to get some kind of data.
   * Hence a false result does not mean that a call to
   * {@link #enable()} will not trigger any request to the user.
   *
   * @return true if the provider is already turned on, false otherwise.
   */
  boolean isEnabled();

  /**
   * Turn off the collection of location data.
   */
  void disable();

  /**
   * Release the location provider.
   */
  void release();
}
