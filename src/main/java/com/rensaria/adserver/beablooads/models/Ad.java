/*
 * Holds one ad: its content id, click URL, priority, its index in the server reply, and the chosen
 * image asset's URL and size. It is filled either from a server reply plus setAssetData or from a
 * database row. getContentValues writes the same column names the Cursor constructor reads, so the
 * two must change together.
 */
package com.rensaria.adserver.beablooads.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Ad {

  private long contentId;
  private String clickUrl;
  private int priority;
  private int position;

  private String imageUrl;
  private int width;
  private int height;

  public Ad(long contentId, String clickUrl, int priority, int position){
    this.contentId = contentId;
    this.clickUrl = clickUrl;
    this.priority = priority;
    this.position = position;
  }

  /**
   * position restores the ad's index in the reply it first came from.
   */
  public Ad(Cursor cursor){
    this.contentId = cursor.getLong(cursor.getColumnIndex("contentId"));
    this.clickUrl = cursor.getString(cursor.getColumnIndex("clickUrl"));
    this.priority = cursor.getInt(cursor.getColumnIndex("priority"));
    this.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
    this.width = cursor.getInt(cursor.getColumnIndex("width"));
    this.height = cursor.getInt(cursor.getColumnIndex("height"));
    this.position = cursor.getInt(cursor.getColumnIndex("position"));
  }

  /**
   * Called again each time a better-matching asset is found while parsing, so the last call holds
   * the chosen asset.
   */
  public void setAssetData(String assetUrl, int width, int height){
    this.imageUrl = assetUrl;
    this.width = width;
    this.height = height;
  }

  public long getContentId(){
    return this.contentId;
  }

  public String getClickUrl(){
    return this.clickUrl;
  }

  public String getImageUrl(){
    return this.imageUrl;
  }

  public int getWidth(){
    return this.width;
  }

  public int getHeight() { return this.height; }

  public ContentValues getContentValues(){
    ContentValues contentValues = new ContentValues();
    contentValues.put("contentId", this.contentId);
    contentValues.put("clickUrl", this.clickUrl);
    contentValues.put("priority", this.priority);
    contentValues.put("imageUrl", this.imageUrl);
    contentValues.put("width", this.width);
    contentValues.put("height", this.height);
    contentValues.put("position", this.position);
    return contentValues;
  }

}
