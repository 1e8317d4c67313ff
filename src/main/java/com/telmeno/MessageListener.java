package com.telmeno;

/**
 * Receives sensor messages and changes of the sensor active state.
 */
public interface MessageListener
{

  /**
   * Receives a message produced by a sensor.
   *  
   * @param message
   */
  void onMessage       (BinaryMessage message);
  
  /**
   * Notifies a change of the active state.
   * @param active
   */
  void onActiveChanged (boolean active);
  
}
