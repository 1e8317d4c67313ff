package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyMapManagerListParser;

/**
 * Remote and Local Maps Manager Interface.
 * <p>
 * Provides an interface to the remotely accessible maps (including purchased maps).
 * The Maps are integrated into the SDK based on the configuration of the account that is
 * being used by the VgMyRemoteMapManager.
 *
 */
public interface VgMyRemoteMapManager
{
  /**
   * Callback Interface definition to be notified of Remote Map Manager events.
   */
  public  interface   VgMyRemoteMapManagerCallback
  {
    /**
     * Error Code.
     */
    enum  ErrorCode
    {
      /**
       * Only eSuccess tells a listFinished receiver that pParser holds a parsed list. The same two
       * codes are also passed to mapDownloadFinished. Ordinals follow declaration order: eSuccess
       * 0, eFailed 1. Any code that stores or sends them as numbers depends on that order.
       */
      eSuccess,    ///< Call was successful.
      /**
       * There is no finer failure code. A callback sees only success or failure, so any detail
       * about why a list or download failed must travel some other way.
       */
      eFailed      ///< Call failed.
    }

    /**
     * Notify from the Manager when a map list download is done.
     *
     * @param pMapManager  A pointer on the {@link VgMyRemoteMapManager}.
     * @param pErrorCode   The error code.
     * @param pParser    A pointer on the parsed list result if download was successful.
     *
     * @note The list contains all maps that a user is allowed to fetch (trial, purchased).
     *       The list is wrapped in an {@link VgMyMapManagerListParser}.
     * @see VgMyMapManagerListParser
     */
    void  listFinished(VgMyRemoteMapManager pMapManager, ErrorCode pErrorCode, VgMyMapManagerListParser pParser);

    /**
     * The Notification that shows the end of a map download.
     *
     * @param pMapManager A pointer on {@link VgMyRemoteMapManager}.
     * @param pErrorCode  The error code.
     * @param pMapId      Id of the Map downloaded.
     */
    void  mapDownloadFinished(VgMyRemoteMapManager pMapManager, ErrorCode pErrorCode, long pMapId);
  }

  /**
   * Server configuration to be used during loading installed maps.
   */
  class VgMyRemoteMapManagerConfig
  {
    /// Http remote maps server URL.
    public String                             mServerURL;
    /// Http remote maps server credentials.
    public String                             mUsername;
    /// Http remote maps server credentials.
    public String                             mPassword;
    /// The callback interface to be called.
    public VgMyRemoteMapManagerCallback       mCallback;
  };


  /**
   * Get available Maps for the current account.
   * <br>This method retrieve the complete map list in a JSON format from the server.
   *
   * @return false in case action can not proceed properly, otherwise true.
   */
  boolean list();

  /**
   * Download a Map.
   *
   * @param pMapId id of the map to download (must be part of the list)
   * @return true in case of a successful download, otherwise false.
   */
  boolean downloadMap(long pMapId);

  /**
   * Get the local resource config path of the wanted Map ID.
   *
   * @param pMapId The map ID we want the resource config path for.
   * @return The absolute path of the resource config file of the wanted Map ID.
   * Returns an empty string if the map is not installed in the device.*/
  String getLocalConfigPathForMap(long pMapId);

  /**
   * Remove a downloaded Map from the device.
   *
   * @param pMapId id of the map to remove.
   * @return true in case of a successful delete, otherwise false.
   */
  boolean removeLocalMap(long pMapId);

  /**
   * Remove all downloaded Maps from the device.
   *
   * @return true in case of a successful delete, otherwise false.
   */
  boolean removeLocalMaps();

  /**
   * Deallocate the ressources used by the {@link VgMyRemoteMapManager}.
   */
  void  release();
}
