package com.telmeno;

/**
 * Frame layout: header A0 A2, a 2-byte payload length L, L payload bytes whose first byte is the
 * type, a 2-byte checksum, and trailer B0 B3. The total is 8 + L bytes.
 */
public abstract class BinaryFrame {


  public final static byte[] HEADER  = {(byte) 0xA0, (byte) 0xA2};
  private static byte   TRAILER[]    = {(byte) 0xB0, (byte) 0xB3};

  /** a valid message, as far as we know */
  protected boolean valid;

  /** the raw bytes of this frame */
  protected byte[]  data;

  public BinaryFrame()
  {
    valid = true;
  }
  /**
   * Create a message from a byte data array, checking its validity.
   * 
   * @param msg    the raw bytes
   * @param offset index of the first byte to copy
   * @param length number of bytes to copy
   */
  public BinaryFrame(final byte[] msg, final int offset, final int length)
  {
    // A frame stays invalid unless its bytes are copied and parseMessage passes.
    valid = false; // assume frame is invalid until proven otherwise
    if ((length < 0) || (offset < 0))
    {
      Logger.error(getClass().getName(), "Error : cannot create binary message (incorrect length)");
      return;
    }
    // store all data at construction time in buffer for later use 
    this.data = new byte[length];
    try
    {
      for (int i=0; i< length; i++)
      {
        // If offset + length runs past msg, the exception is caught and valid stays false.
        data[i] = msg[i + offset];
      }
    }
    catch (ArrayIndexOutOfBoundsException e) // invalid message will pass here
    {
      Logger.error(getClass().getName(), "Error : cannot create binary message (out of bounds)");
      return;
    }
    // parseMessage runs inside this constructor, before subclass field initializers.
    valid = parseMessage();
  }

  /**
   * Processes the frame once its bytes have been copied.
   * 
   * @return true if the message was actually a valid frame
   */
  protected abstract boolean parseMessage();

  protected final String readString(final int offset, final int length)
  {
    // Decoded with the platform default charset and cut at the first NUL.
    final String tmp = new String(data, offset, length);
    int i = tmp.indexOf(0);
    return ((i >= 0) ? tmp.substring(0,i) : tmp);
  }
  
  /**
   * The code distinguishing various types of messages.
   * 
   * @return <code>200</code> for a response.
   */
  public abstract int  getMessageType();

  /**
   * Was the frame a valid one?
   * 
   * @return
   */
  public final boolean isValid()
  {
    return valid; 
  }

  /**
   * Type of the response or command contained in the <code>data</code> field, as reported by its first payload byte.
   * 
   * @return -1 : error
   *         else : message code
   */
  protected final int readPayloadType()
  {
    if (this.data.length < 8)
    {
      return -1;
    }
    if (!((this.data[0] == HEADER[0]) && (this.data[1] == HEADER[1])))
    {
      return -1; // bad header
    }
    // checking data length :
    int lengthData       = BleScanData.readUint16(this.data, 2);
    if (this.data.length != (8 + lengthData))
    {
      return -1; // incompatible message length
    }
    // checking trailer:
    if (!((this.data[6 + lengthData] == TRAILER[0]) && (this.data[6 + lengthData + 1] == TRAILER[1])))
    {
      return -1; // trailer is incorrectly placed
    }
    // checking CRC, stored right after the payload
    int expectedCrc = BleScanData.readUint16(this.data, 4 + lengthData);
    int crc = 0;
    // The checksum is the unsigned sum of the payload bytes, 4 to 4+L-1, kept to 16 bits. Example:
    // payload C8 01 gives 0x00C9.
    for (int i = 4; i < (this.data.length - 4); i++)
    {
      crc += (0x000000FF & this.data[i]);
    }
    if (expectedCrc != (0x0000FFFF & crc))
    {
      return -1; // incompatible CRC
    }
    // now we know the message is correctly built,
    // let's return the payload Type
    return (this.data[4] & 0x000000FF);
  }  
}
