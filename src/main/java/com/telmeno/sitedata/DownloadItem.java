/*
 * Ties one remote file to a local path: download fetches it through HttpDownloader, and
 * checkResult accepts only the SUCCESS marker. isStale compares the server's modification time
 * with the time kept in preferences, which storeModifiedTime saves after a good download.
 */
package com.telmeno.sitedata;

import com.telmeno.sitedata.net.HttpDownloader;
import com.telmeno.sitedata.net.PreferenceStore;

import java.io.File;

public final class DownloadItem
  extends BackgroundTask
{
  private int siteId;
  private long modifiedTime;
  private String filePath;
  private String url;
  
  public DownloadItem(int siteId, String url, String filePath, long modifiedTime)
  {
    this.siteId = siteId;
    this.modifiedTime = modifiedTime;
    this.filePath = filePath;
    this.url = url;
  }
  
  private long readStoredTime()
  {
    return PreferenceStore.getInstance().getLong(storageKey());
  }
  
  /**
   * One key per file name and site, e.g. a path ending in 42.jscx with site 42 gives
   * "42.jscx_42_locallyModifiedAt".
   */
  private String storageKey()
  {
    return String.valueOf(new File(filePath).getName()) + "_" + siteId + "_locallyModifiedAt";
  }
  
  public final int getSiteId()
  {
    return siteId;
  }
  
  @Override
  public final String doWork()
  {
    return download();
  }
  
  protected final void storeModifiedTime()
  {
    PreferenceStore.getInstance().putLong(storageKey(), modifiedTime);
  }
  
  public final void setModifiedTime(long modifiedTime)
  {
    this.modifiedTime = modifiedTime;
  }
  
  /**
   * Stale when the file is missing, no time was stored (getLong's -1), or the stored time is older
   * than modifiedTime; once storeModifiedTime saves that same value, the item stops being stale.
   */
  public final boolean isStale()
  {
    return (!new File(filePath).exists()) || (readStoredTime() == -1L) || (readStoredTime() < modifiedTime);
  }
  
  @Override
  public final boolean checkResult(String string)
  {
	  return (string != null) && (string.equalsIgnoreCase(HttpDownloader.SUCCESS));
  }
  
  public final String download()
  {
    return HttpDownloader.downloadFile(url, filePath);
  }
}
