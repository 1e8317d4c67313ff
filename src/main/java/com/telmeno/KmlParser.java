/*
 * A SAX handler that turns a KML document into Location objects. parseFile runs a namespace-aware
 * parser with this object as the handler. startElement and endElement track whether the parser is
 * inside a Placemark, a coordinates element or an hAccuracy element, and characters splits the
 * coordinates text into whitespace-separated tuples that it passes to parseCoordinates. Each
 * parsed tuple becomes a Location with provider "KML", appended to locations together with the
 * last accuracy read in the current Placemark. locations is never cleared, so repeated parseFile
 * calls on one instance accumulate their results.
 */
package com.telmeno;

import android.location.Location;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class KmlParser extends DefaultHandler
{

  /**
   * Set between the start and end of a coordinates element; parseCoordinates does nothing while it
   * is false.
   */
  private boolean inCoordinates = false;
  private boolean inPlacemark   = false;
  private boolean inAccuracy    = false;
  /**
   * Horizontal accuracy read from hAccuracy; reset to 0 at each hAccuracy start and each Placemark
   * end, and applied to a Location only when above 0.
   */
  private float   accuracy      = 0;

  /**
   * Raw Vector of Location objects, filled in document order.
   */
  Vector          locations     = new Vector();
  /**
   * Tuple text from a characters call that ended without a separator; it is completed by the next
   * call or parsed by endElement.
   */
  private String  text          = new String();

  public KmlParser()
  {

  }

  private void parseCoordinates(String coordinates)
  {
    if (inCoordinates)
    {
      // replace some of the "," between the values with "." because of expected format
      if (coordinates.matches(".*(,).*(,).*(,).*(,).*(,).*"))
      {
        // Five or more commas are read as three numbers written with decimal commas; for
        // "2,35,48,85,35,0" the rebuild below gives "2.35,48.85,35.0".
        int index = coordinates.indexOf(',', 0);
        int index2 = coordinates.indexOf(',', index + 1);
        int index3 = coordinates.indexOf(',', index2 + 1);
        int index4 = coordinates.indexOf(',', index3 + 1);
        int index5 = coordinates.indexOf(',', index4 + 1);
        // reformatting...
        String lon = coordinates.substring(0, index);
        String lat = coordinates.substring(index + 1, index3);
        String alt = coordinates.substring(index3 + 1, index5);
        String rest = coordinates.substring(index5 + 1);
        coordinates = lon + "." + lat + "." + alt + "." + rest;
      }
      // The unescaped dots match any character, so this only requires two commas with at least one
      // character before, between and after them.
      String regex = ".*(.).*(,).*(.).*(,).*(.).*";
      if (coordinates.matches(regex))
      {
        try
        {

          int index = coordinates.indexOf(',', 0);
          double longitude = Double.parseDouble(coordinates.substring(0, index));
          int index2 = coordinates.indexOf(',', index + 1);
          double latitude = Double.parseDouble(coordinates.substring(index + 1, index2));

          int index3 = coordinates.indexOf(',', index2 + 1);
          // Without a third comma the altitude runs to the end of the text, so "2.35,48.85,35" is
          // accepted.
          if (index3 < 0)
          {
            index3 = coordinates.length();
          }
          double altitude = Double.parseDouble(coordinates.substring(index2 + 1, index3));

          Location loc = new Location("KML");
          loc.setLongitude(longitude);
          loc.setLatitude(latitude);
          loc.setAltitude(altitude);
          // Accuracy 0 means none was read, so the Location keeps no accuracy.
          if (accuracy > 0)
          {
            loc.setAccuracy(accuracy);
          }
          locations.add(loc);
        }
        catch (NumberFormatException e)
        {
          // A tuple that fails to parse is logged and skipped; later tuples are still processed.
          Logger.error(getClass().getName(), "coordinates cannot be converted to Double: " + coordinates + "; error: " + e.getMessage());
        }
      }
      else
      {
        Logger.error(getClass().getName(), "Unexpected coordinates format: " + coordinates);
      }
    }
  }

  public final boolean parseFile(String file)
  {
    boolean res = false;
    if (file == null)
    {
      Logger.error(getClass().getName(), "Error : null file name");
    }
    else
    {
      try
      {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill localName, which every element callback
        // compares against.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();

        // Blocks until the whole document has been reported through the callbacks; res becomes
        // true only if no exception was thrown before this returns.
        sp.parse(new File(file), this);
        // Note : this object handler will be called by the SAX Parser 
        // through the handlers defined below
        res = true;
      }
      catch (SAXException e)
      {
        Logger.error(getClass().getName(), "Unable to get a parser instance for KML file or XML structure problem! " + e.getMessage());
      }
      catch (ParserConfigurationException e)
      {
        Logger.error(getClass().getName(), "Unable to get a parser instance for KML file, indeed! " + e.getMessage());
      }
      catch (FactoryConfigurationError e)
      {
        Logger.error(getClass().getName(), "Unable to get an XML parser: " + e.getMessage());
      }
      catch (IOException e)
      {
        Logger.error(getClass().getName(), "Error while reading KML file: " + e.getMessage());
      }
    }
    return res;
  }

  /**
   * Any external entity reference resolves to empty input instead of being fetched.
   */
  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
  {
    // external entities are never loaded
    return new InputSource(new StringReader(""));
  }

  @Override
  public final void characters(char ch[], int start, int length) throws SAXException
  {
    if (inPlacemark && inCoordinates)
    {
      // the text buffered by the sax handler is split into packets
      // separated by \n, \r and space. Each packet is trimmed and
      // parsed as coordinates, using parseCoordinates.
      // A packet still open at the end of this call is kept in "text"
      // and completed by a further call.
      int last_limit = start;
      int limit = start;
      while (limit < start + length)
      {
        if (ch[limit] == '\r' || ch[limit] == '\n' || ch[limit] == ' ')
        {
          if (limit > last_limit || text.length() > 0)
          { // have some text inbetween separators: concatenate
            if (limit > last_limit)
            {
              // The copied range includes the separator itself, which the trim below removes. For
              // example, a call with "1,2,3 4,5,6" parses "1,2,3" at the space and leaves "4,5,6"
              // in text.
              text = text.concat(new String(ch, last_limit, limit - last_limit + 1));
            }
            text = text.trim();
            // test if we got some text, not just empty lines...
            if (text.length() > 0)
            {
              parseCoordinates(text);
            }
            text = new String();
          }
          last_limit = limit + 1;
        }
        limit++;
      }
      // keep the text found after the last separator of this call ch[]
      if (last_limit < start + length)
      {
        text = text.concat(new String(ch, last_limit, limit - last_limit));
      }
    }
    else if (inPlacemark && inAccuracy)
    {
      // Only this call's chunk is parsed; an unparsable value leaves the previous accuracy in
      // place.
      String accuracyStr = new String(ch, start, length);
      try
      {
        accuracy = Float.parseFloat(accuracyStr);
      }
      catch (NumberFormatException e)
      {
        Logger.warn(getClass().getName(), "Cannot read the accuracy for the current placemark");
      }
    }

  }

  @Override
  public final void endElement(String uri, String localName, String qName) throws SAXException
  {
    if (localName.equalsIgnoreCase("coordinates"))
    {
      inCoordinates = false;
      // Text left after the last separator is the final tuple of the element, so it is parsed
      // here.
      text = text.trim();
      if (text.length() > 0)
      {
        parseCoordinates(text);
      }
    }
    if (localName.equalsIgnoreCase("Placemark"))
    {
      inPlacemark = false;
      // Resetting here keeps one Placemark's accuracy from being applied to the next Placemark.
      accuracy = 0;
    }
    if (localName.equalsIgnoreCase("hAccuracy"))
    {
      inAccuracy = false;
    }
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    // Only one flag is set per element. characters acts on coordinates or accuracy text only while
    // the Placemark flag is also set.
    if (localName.equalsIgnoreCase("coordinates"))
    {
      inCoordinates = true;
    }
    else if (localName.equalsIgnoreCase("Placemark"))
    {
      inPlacemark = true;
    }
    else if (localName.equalsIgnoreCase("hAccuracy"))
    {
      inAccuracy = true;
      accuracy = 0;
    }

  }

}
// end of class
