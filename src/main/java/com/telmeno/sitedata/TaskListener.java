/*
 * Callbacks BackgroundTask fires: onStart before the work, then onSuccess or onFailure.
 */
package com.telmeno.sitedata;

public abstract interface TaskListener
{
  public abstract void onSuccess();
  
  public abstract void onFailure();
  
  public abstract void onStart();
}
