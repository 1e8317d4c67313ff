/*
 * Records one ad event: when it happened in Unix seconds, the zone id, the content id and the
 * event type. It is either created live or rebuilt from a database row, stored through
 * getContentValues and sent through toJson. Both store the event as its enum ordinal, so
 * reordering TrackerManager.AdEvent changes the meaning of saved rows and sent events.
 */
package com.rensaria.adserver.beablooads.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.rensaria.adserver.beablooads.managers.TrackerManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackEvent {

  private long time;
  private String zoneId;
  private long contentId;
  private TrackerManager.AdEvent adEvent;

  public TrackEvent(String zoneId, long contentId, TrackerManager.AdEvent adEvent){
    this.time = Calendar.getInstance().getTimeInMillis() / 1000;
    this.zoneId = zoneId;
    this.contentId = contentId;
    this.adEvent = adEvent;
  }

  public TrackEvent(Cursor cursor){
    this.time = cursor.getLong(cursor.getColumnIndex("time"));
    this.zoneId = cursor.getString(cursor.getColumnIndex("zoneId"));
    this.contentId = cursor.getLong(cursor.getColumnIndex("contentId"));
    // Turns the stored ordinal back into the enum; an ordinal outside the current values throws
    // ArrayIndexOutOfBoundsException.
    this.adEvent = TrackerManager.AdEvent.values()[cursor.getInt(cursor.getColumnIndex("event"))];
  }

  /**
   * Wraps the event fields under a Content key, with zoneId sent as ApiKey.
   */
  public JSONObject toJson(){

	  JSONObject content = new JSONObject();
	  JSONObject object = new JSONObject();
	  
	  try {
		  
	  	object.put("ContentID", this.contentId);
		  object.put("Event", this.adEvent.ordinal());
		  object.put("ApiKey", this.zoneId);
		  object.put("Time", this.time);

		  content.put("Content", object);
		  
	  } catch (JSONException e) {
	  }

	  return content;
	  
  }

  public ContentValues getContentValues(){
    ContentValues contentValues = new ContentValues();
    contentValues.put("contentId", this.contentId);
    contentValues.put("zoneId", this.zoneId);
    contentValues.put("time", this.time);
    contentValues.put("event", this.adEvent.ordinal());
    return contentValues;
  }

}
