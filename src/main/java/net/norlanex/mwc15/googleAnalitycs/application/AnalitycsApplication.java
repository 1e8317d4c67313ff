/*
 * Lazily creates and caches Google Analytics trackers keyed by an enum, behind a process-wide
 * singleton. getInstance builds the single instance on its first call, and the constructor at once
 * creates the APP_TRACKER entry; getTracker then returns the cached tracker for a key, or creates
 * one on first request.
 */
package net.norlanex.mwc15.googleAnalitycs.application;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import net.norlanex.mwc15.R;

public class AnalitycsApplication {

  private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
  private static AnalitycsApplication _instance;
  private final Context context;
  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  public AnalitycsApplication(Context context) {
    this.context = context;
    getTracker(TrackerName.APP_TRACKER);

  }

  /**
   * Only the context from the first call is kept; later arguments are ignored.
   */
  public static synchronized AnalitycsApplication getInstance(Context appContext) {
    if (_instance == null) {
      _instance = new AnalitycsApplication(appContext);
    }
    return _instance;
  }

  public synchronized Tracker getTracker(TrackerName trackerId){

    if (!mTrackers.containsKey(trackerId)) {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
      // Every key gets its own tracker, built from the same R.xml.app_tracker configuration.
      Tracker t = analytics.newTracker(R.xml.app_tracker);
      mTrackers.put(trackerId, t);
    }
    return mTrackers.get(trackerId);
  }

  public enum TrackerName{
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
  }

}
