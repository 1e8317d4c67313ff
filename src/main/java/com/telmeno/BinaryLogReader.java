/*
 * Reads a binary log of framed records from a file through a state machine kept in state: 0
 * closed, 1 reading, 2 end of file, 3 output open, 4 error. open() opens the file, then
 * loadMessages() makes one pass that keeps the first header record, counts location records and
 * collects response frames. reopenFile() then rewinds by reopening, so that later reads start at
 * the beginning again. readNextSummary() walks the file one location record at a time through
 * readMessage(), which finds each frame by scanning for a two-byte marker. Static helpers decode
 * big-endian integers, and another updates site entries from a JSON apps list.
 */
package com.telmeno;

import android.util.Log;

import com.telmeno.sitedata.SiteEntry;
import com.telmeno.sitedata.SiteUpdater;
import com.telmeno.sitedata.net.FileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BinaryLogReader
{
  /**
   * Reader state code as set across the methods: 0 closed, 1 reading, 2 end of file, 3 writing, 4
   * error; reading requires 1, and rewinding or indexing requires 1 or 2.
   */
  private int state;
  private DataInputStream inputStream;
  private DataOutputStream outputStream;
  private String filePath;
  private HeaderRecord header;
  /**
   * Response frames (type 200) collected by the indexing pass in loadMessages.
   */
  private Vector messages;
  /**
   * Number of location records (type 205) seen by the indexing pass.
   */
  private int messageCount;
  /**
   * Last record returned by readNextSummary, or null once no further one is found.
   */
  private LocationRecord currentSummary;

  /**
   * Combines four bytes big-endian into a signed int; the first byte is left unmasked, so its sign
   * becomes the result's sign. Example: 0x12 0x34 0x56 0x78 gives 0x12345678, and four 0xFF bytes
   * give -1.
   */
  public static int readInt(byte[] data, int offset)
  {
    return data[offset] << 24 | (data[(offset + 1)] & 0xFF) << 16 | (data[(offset + 2)] & 0xFF) << 8 | data[(offset + 3)] & 0xFF;
  }

  /**
   * Two bytes big-endian into a signed short: 0xFF 0xFE gives -256 | 254 = -2.
   */
  public static short readShort(byte[] data, int offset)
  {
    return (short)((short)data[offset] << 8 | (short)data[(offset + 1)] & 0xFF);
  }

  /**
   * Same layout as readInt, but every byte is masked into a long, so four 0xFF bytes give
   * 4294967295 instead of -1.
   */
  public static long readUnsignedInt(byte[] data, int offset)
  {
    return (data[offset] & 0xFFL) << 24 | (data[(offset + 1)] & 0xFFL) << 16 | (data[(offset + 2)] & 0xFFL) << 8 | data[(offset + 3)] & 0xFFL;
  }

  /**
   * Returns the next frame that parses as a known type and passes its own validity check, or null
   * at end of file, on a read error, or when not in state 1. After the marker and a two-byte
   * length, the body is read into a buffer that also holds copies of the marker and length, and
   * the type byte at offset 4 picks the frame class.
   */
  private BinaryFrame readMessage()
  {
    if (this.state != 1)
    {
      Logger.error(getClass().getName(), "Cannot read message (status %d)" + this.state);
      return null;
    }
    BinaryFrame frame = null;
    boolean retry;
    do
    {
      retry = false;
      boolean found = false;
      byte[] headerBytes = new byte[2];
      // scan byte by byte until the two-byte frame header is found
      while (!found)
      {
        // Slides a two-byte window by shifting the previous byte left before reading the next, so
        // the marker is found at any offset, even right after a false match.
        headerBytes[0] = headerBytes[1];
        try
        {
          headerBytes[1] = this.inputStream.readByte();
        }
        catch (EOFException e)
        {
          // End of file ends the scan in state 2, and the caller gets null.
          this.state = 2;
          break;
        }
        catch (IOException e)
        {
          Logger.error(getClass().getName(), "ERROR : cannot read next byte");
          this.state = 4;
          break;
        }
        if ((headerBytes[0] == BinaryFrame.HEADER[0]) && (headerBytes[1] == BinaryFrame.HEADER[1]))
        {
          found = true;
          continue;
        }
        found = false;
      }
      if (!found)
      {
        Logger.error(getClass().getName(), "Header not found");
        return null;
      }
      // Marks the position just after the marker, so that a rejected frame can be reset to here
      // and scanning resumes without skipping its claimed length.
      this.inputStream.mark(Integer.MAX_VALUE);
      byte[] lengthBytes = new byte[2];
      try
      {
        this.inputStream.read(lengthBytes, 0, 2);
      }
      catch (IOException e)
      {
        Logger.error(getClass().getName(), "ERROR : cannot read message length");
        this.state = 4;
        return null;
      }
      int length = BleScanData.readUint16(lengthBytes, 0);
      int messageType = -1;
      boolean complete;
      byte[] messageBytes;
      // A zero length leaves no type byte, so the type stays -1, the frame is invalid and the
      // scan retries.
      if (length < 1)
      {
        complete = false;
        messageType = -1;
        messageBytes = null;
      }
      else
      {
        // The buffer holds 4 bytes of marker and length plus length + 4 bytes read from offset 4;
        // with length 10 it is 18 bytes, of which 14 are read.
        messageBytes = new byte[8 + length];
        complete = false;
        try
        {
          this.inputStream.read(messageBytes, 4, length + 4);
          // The first body byte is the message type, masked to 0..255.
          messageType = (0xFF & messageBytes[4]);
          messageBytes[0] = headerBytes[0];
          messageBytes[1] = headerBytes[1];
          messageBytes[2] = lengthBytes[0];
          messageBytes[3] = lengthBytes[1];
          complete = true;
        }
        catch (IOException e)
        {
          // an unreadable body is handled as an incomplete frame below
        }
      }
      boolean valid;
      switch (messageType)
      {
      // Types 200, 204 and 205 are parsed from the full buffer and checked by the frame itself;
      // 206 and 207 become an empty HeaderRecord that is accepted; any other type is rejected.
      case 200:
        frame = new ResponseFrame(messageBytes, 0, length + 8);
        valid = frame.isValid();
        break;
      case 204:
        frame = new HeaderRecord(messageBytes, 0, length + 8);
        valid = frame.isValid();
        break;
      case 205:
        frame = new LocationRecord(messageBytes, 0, length + 8);
        valid = frame.isValid();
        break;
      case 206:
        frame = new HeaderRecord();
        valid = true;
        break;
      case 207:
        frame = new HeaderRecord();
        valid = true;
        break;
      default:
        valid = false;
        break;
      }
      // A frame that could not be read or did not validate is dropped and the marker scan
      // restarts, rewinding to the mark when the stream supports it.
      if (!complete || !valid)
      {
        retry = true;
        getClass().getName();
        Logger.init();
        frame = null;
        try
        {
          if (this.inputStream.markSupported())
          {
            this.inputStream.reset();
          }
        }
        catch (IOException e)
        {
          getClass().getName();
          Logger.init();
        }
      }
    }
    while (retry);
    return frame;
  }

  /**
   * Makes one full pass from the start of the file, clearing header, messages and messageCount
   * first so a repeated call does not add duplicates. It returns false outside states 1 and 2 or
   * when the pass ends in error; reaching end of file counts as success.
   */
  private boolean loadMessages()
  {
    if ((this.state == 1) || (this.state == 2))
    {
      this.header = null;
      this.messages.clear();
      this.messageCount = 0;
      // Reopening rewinds to the first byte and turns state 2 back into 1, which the loop needs in
      // order to read.
      reopenFile();
      while (true)
      {
        BinaryFrame frame = readMessage();
        if ((frame == null) || (this.state != 1))
          break;
        switch (frame.getMessageType())
        {
        default:
          break;
        case 204:
          // Only the first header record is kept; later ones are ignored.
          if (this.header == null)
          {
            this.header = ((HeaderRecord)frame);
            break;
          }
          getClass().getName();
          Logger.init();
          break;
        case 205:
          this.messageCount = (1 + this.messageCount);
          break;
        case 200:
          this.messages.add((ResponseFrame)frame);
          break;
        }
      }
      // Rewinds again so that the first readNextSummary starts from the beginning of the file.
      reopenFile();
      return this.state != 4;
    }
    return false;
  }

  /**
   * Rewinds by closing and reopening the file. State becomes 1 when the file opens again, even if
   * closing failed, and 4 if it can no longer be opened; outside states 1 and 2 nothing happens.
   */
  private void reopenFile()
  {
    if ((this.state == 1) || (this.state == 2))
    {
      try
      {
        this.inputStream.close();
      }
      catch (IOException e)
      {
        Logger.error(getClass().getName(), "Impossible to close binary log file (IOException) : " + e.toString());
        this.state = 4;
      }
      finally
      {
        this.inputStream = null;
      }
      try
      {
        FileInputStream fileStream = new FileInputStream(this.filePath);
        this.inputStream = new DataInputStream(fileStream);
        this.state = 1;
        return;
      }
      catch (FileNotFoundException e)
      {
        Logger.error(getClass().getName(), "Impossible to open binary log file (FileNotFoundException) : " + e.toString());
        this.state = 4;
        return;
      }
      catch (SecurityException e)
      {
        Logger.error(getClass().getName(), "Impossible to open binary log file (SecurityException) : " + e.toString());
        this.state = 4;
      }
    }
  }

/**
   * Parses the given file and updates or creates site entries from it.
   *
   * @param filePath    path to the apps list file
   * @param siteUpdater the site list to update with the parsed entries
   * @return true if the file was parsed, false on error
   */
  public static boolean parseAppsFromJson(String filePath, SiteUpdater siteUpdater) {
      try {
          // The top level must hold name, service_key, date and pdbs; if any is missing or the
          // text is not JSON, the call returns false before any site is touched.
          String fileContent = FileUtils.readFile(filePath);
          JSONObject all = new JSONObject(fileContent);
          String serverName = all.getString("name");
          String serviceKey = all.getString("service_key");
          long date = all.getLong("date");
          JSONArray jsonPdbs = all.getJSONArray("pdbs");
          // Each pdbs entry is handled on its own: a malformed entry is logged and skipped, the
          // others are still applied, and the method still returns true.
          for (int i = 0; i < jsonPdbs.length(); i++) {

              try {
                  JSONObject jsonPdbObj = jsonPdbs.getJSONObject(i);
                  int id = jsonPdbObj.getInt("id");
                  long pdbDate = jsonPdbObj.getLong("date");
                  long algoDate;
                  try {
                    // android_ac_date is optional; -1 marks it absent, which leaves an existing
                    // algo config date unchanged below.
                    algoDate = jsonPdbObj.getLong("android_ac_date");
                  } catch (JSONException e) {
                    algoDate = -1;
                  }

                  //check if we already have it in siteslist to update our PDB date and AlgoConfig date
                  SiteEntry site = siteUpdater.findSite(id);
                  if (site != null) {
                      site.getPdbFile().setModifiedTime(pdbDate);
                      if (site.getAlgoConfigFile() != null && algoDate != -1) {
                          site.getAlgoConfigFile().setModifiedTime(algoDate); //update algo config date
                      }
                  } else {
                      //otherwise create a new entry for it
                      site = new SiteEntry(siteUpdater, id, pdbDate, algoDate);
                  }

              } catch (JSONException e) {
                  Log.e("JsonHelper", "JSONException parseNaoAppFromFile " + e.getMessage());
              }
          }
          return true;
      } catch (JSONException e) {
          Log.e("JsonHelper", "JSONException parseNaoAppFromFile " + e.getMessage());
      } catch (IOException io) {
          Log.e("JsonHelper", "JSONException parseNaoAppFromFile " + io.getMessage());
      }
      return false;
  }

  /**
   * Only stores the path; nothing is opened until open(), and the state starts at 0.
   */
  public BinaryLogReader(String path)
  {
    this.state = 0;
    this.filePath = path;
    this.header = null;
    this.messages = new Vector();
    this.messageCount = 0;
  }

  /**
   * Closes whichever stream the state says is open and moves to 0, or to 4 if closing throws; the
   * new state is returned.
   */
  public final int close()
  {
    try
    {
      if ((this.state == 1) || (this.state == 2))
      {
        this.inputStream.close();
        this.inputStream = null;
      }
      else if (this.state == 3)
      {
        this.outputStream.close();
        this.outputStream = null;
      }
      this.state = 0;
    }
    catch (IOException e)
    {
      Logger.error(getClass().getName(), "Impossible to close binary log file (IOException) : " + e.toString());
      this.state = 4;
    }
    return this.state;
  }

  /**
   * Works only from state 0, and any other state is returned unchanged. On success it opens the
   * file, runs the indexing pass, rewinds and returns 1; any failure leaves 4.
   */
  public final int open()
  {
    if (this.state != 0)
      return this.state;
    this.header = null;
    this.messages.clear();
    this.messageCount = 0;
    if (this.filePath == null)
    {
      Logger.error(getClass().getName(), "Impossible to open binary log file : (null)");
      this.state = 4;
    }
    else
    {
      try
      {
        FileInputStream fileStream = new FileInputStream(this.filePath);
        this.inputStream = new DataInputStream(fileStream);
        this.state = 1;
      }
      catch (FileNotFoundException e)
      {
        Logger.error(getClass().getName(), "Impossible to open binary log file (IOException) : " + e.toString());
        this.state = 4;
      }
      catch (SecurityException e)
      {
        Logger.error(getClass().getName(), "Impossible to open binary log file (SecurityException) : " + e.toString());
        this.state = 4;
      }
    }
    // If the file could not be opened, loadMessages sees state 4 and returns false, so the state
    // stays 4 and the following reopen does nothing.
    if (!loadMessages())
      this.state = 4;
    reopenFile();
    return this.state;
  }

  /**
   * Skips frames of other types until a location record (205) is found, continuing from where the
   * previous call stopped. End of file, an error, or a call outside state 1 returns null and
   * clears currentSummary.
   */
  public final LocationRecord readNextSummary()
  {
    if (this.state != 1)
    {
      return null;
    }
    BinaryFrame frame = readMessage();
    while ((frame != null) && (frame.getMessageType() != 205) && (this.state == 1))
      frame = readMessage();
    if ((frame == null) || (this.state != 1) || (frame.getMessageType() != 205))
    {
      this.currentSummary = null;
      return this.currentSummary;
    }
    this.currentSummary = ((LocationRecord)frame);
    return this.currentSummary;
  }
}
