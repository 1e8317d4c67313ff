/*
 * Static wrappers that send screen views and events through the app tracker held by
 * AnalitycsApplication, and that start and stop activity reporting on the GoogleAnalytics
 * singleton. sendScreen checks its inputs and picks one of the two sendTracker forms; the
 * sendEvent forms build an event hit and log it while showLog is set.
 */
package net.norlanex.mwc15.googleAnalitycs.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;

public class GoogleAnalitycsHelper {

  private static final String TAG = GoogleAnalitycsHelper.class.getSimpleName();
  private static boolean showLog = true;

  /**
   * Joins the two parts with one space, so "Info" and "Detail" report the screen "Info Detail".
   */
  public static void sendTracker(String screenId, String nameId,
                                 AnalitycsApplication analytics) {
    Tracker tracker = analytics.getTracker(AnalitycsApplication.TrackerName.APP_TRACKER);
    String screen = screenId + " " + nameId;
    // The screen name stays set on the shared tracker, so later hits from it also carry this name
    // until it is set again.
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.AppViewBuilder().build());
  }

  public static void sendTracker(String screenId, AnalitycsApplication analytics) {
    Tracker tracker = analytics.getTracker(AnalitycsApplication.TrackerName.APP_TRACKER);
    tracker.setScreenName(screenId);
    tracker.send(new HitBuilders.AppViewBuilder().build());
  }

  public static void reportActivity(Activity activity) {
    GoogleAnalytics instance = GoogleAnalytics.getInstance(activity);
    instance.reportActivityStart(activity);
  }

  public static void sendEvent(String categoryId, String actionId,
                               AnalitycsApplication analytics) {
    // Passes a null label, so the event has category and action only.
    sendEvent(categoryId, actionId, null, analytics);
  }

  public static void sendEvent(String categoryId, String actionId,
                               String lableId, AnalitycsApplication analytics) {

    Tracker tracker = analytics.getTracker(AnalitycsApplication.TrackerName.APP_TRACKER);
    tracker.send(new HitBuilders.EventBuilder()
        .setCategory(categoryId)
        .setAction(actionId)
        .setLabel(lableId)
        .build());
    if(showLog){
      Log.i(TAG, "Category: "+categoryId+" Action: "+actionId+" Label: "+lableId);
    }
  }

  public static void stopReport(Activity activity){
    GoogleAnalytics instance = GoogleAnalytics.getInstance(activity);
    instance.reportActivityStop(activity);
  }

  /**
   * A null or empty nameClass only logs an error and sends nothing; with an empty value it reports
   * nameClass alone, else "nameClass value", e.g. "Info" and "2" give "Info 2". clazz supplies the
   * log prefix, so it must not be null.
   */
  public static void sendScreen(Context context, String nameClass, String value, Class clazz){
    if (nameClass == null || nameClass.equals("")){
      Log.e(TAG, clazz.getSimpleName()+": "+"Action is required");
    }else{
      if (value ==null || value.equals("")){
        GoogleAnalitycsHelper.sendTracker(nameClass, AnalitycsApplication.getInstance(context));
        if (showLog){
          Log.i(TAG, clazz.getSimpleName()+": "+"Action "+nameClass+" tracked");
        }
      }else {
        GoogleAnalitycsHelper.sendTracker(nameClass, value, AnalitycsApplication.getInstance(context));
        if (showLog){
          Log.i(TAG, clazz.getSimpleName()+": "+"Action "+nameClass+" and Label "+value+" tracked");
        }
      }
    }
  }
}
