/*
 * Frame whose payload type must be 200. The inherited constructor copies the bytes and calls
 * parseMessage, which relies on readPayloadType's header, length, trailer and checksum checks.
 */
package com.telmeno;

public final class ResponseFrame extends BinaryFrame
{

  public ResponseFrame () {}
  
  public ResponseFrame(final byte[] msg, final int offset, final int length)
  {
    super(msg, offset, length);
  }
  
  @Override
  public final int  getMessageType()
  {
    return 200;
  }
  
  @Override
  public final boolean parseMessage() 
  {
    
    if (readPayloadType() != 200)
    {
      getClass().getName();
      Logger.init();
      valid = false;
    } 
    else 
    {
      valid = true;
    }
    return valid;
  }
}
