/*
 * Keeps site data on external storage in step with the server. doWork downloads the pdbs.json
 * index for the API key, passes it to BinaryLogReader.parseAppsFromJson, then walks the entries in
 * sites and downloads each stale PDB and algo config. SiteEntry objects add themselves to sites
 * when built, which is what findSite and getFirstSiteId search. The outcome string goes back to
 * BackgroundTask, where any non-null result counts as success.
 */
package com.telmeno.sitedata;

import android.os.Environment;
import android.util.Log;

import com.telmeno.BinaryLogReader;
import com.telmeno.sitedata.net.FileUtils;
import com.telmeno.sitedata.net.HttpDownloader;
import com.telmeno.sitedata.net.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SiteUpdater
  extends BackgroundTask
{
  /**
   * Static, so each constructor overwrites it, and every instance then builds its URLs from the
   * value set by the latest construction.
   */
  private static String baseUrl = "https://sitedata.example/";
  private static String rootDirName = ".nao";
  
  private DownloadItem pdbsIndex;
  private String apiKey;
  private List sites;
  
  public SiteUpdater(String apiKey)
  {
    this.apiKey = apiKey;
    // The app's setting nao_sitedata_url, if any, names the site-data server
    baseUrl = PreferenceStore.getInstance().getSetting("nao_sitedata_url", baseUrl);
    // Site id 1 and modified time -1 are never consulted: only download is called on the index
    // item.
    pdbsIndex = new DownloadItem(1, getSitesUrl() + "pdbs.json", getIndexPath(), -1L);
    sites = new ArrayList();
    FileUtils.ensureDirectory(getRootDir());
    FileUtils.ensureDirectory(getPdbsDir());
    FileUtils.ensureDirectory(getKeyDirPath());
    Log.w(getClass().getName(), "NAO Campus API key ... NAO Cloud instance " + baseUrl.substring(8, 11));
  }
  
  public static String getRootDir()
  {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + rootDirName + "/";
  }
  
  public static String getPdbsDirName()
  {
    return rootDirName + "/" + "pdbs";
  }
  
  private String getIndexPath()
  {
    return getKeyDirPath() + "pdbs.json";
  }
  
  // Local folder named after the first half of the API key
  private String getKeyDirPath()
  {
	  // A 10-character key gives length 5, so the folder is named by its first five characters; a
	  // null key leaves only the root dir followed by a slash.
	  int length = 0;
	  if (apiKey != null) {
		  length = apiKey.length() / 2;
	  }
    return getRootDir() + (apiKey == null ? "" : apiKey.substring(0, length)) + "/";
  }
  
  /**
   * Linear scan; with duplicate ids the entry added first wins, and an unknown id gives null.
   */
  public final SiteEntry findSite(int siteId)
  {
    Iterator iterator = sites.iterator();
    while (iterator.hasNext())
    {
      SiteEntry site = (SiteEntry)iterator.next();
      if (site.getSiteId() == siteId) {
        return site;
      }
    }
    return null;
  }
  
  // Downloads the site index, then every stale PDB and algo config; any failed download aborts with null
  @Override
  public final String doWork()
  {
    String result = pdbsIndex.download();
    // The index counts as loaded only if the download reported SUCCESS, the file is on disk and
    // parsing returns true; otherwise doWork returns null.
    boolean indexLoaded = (result != null) && (result.equalsIgnoreCase(HttpDownloader.SUCCESS))
        && (FileUtils.fileExists(getIndexPath()) ? BinaryLogReader.parseAppsFromJson(getIndexPath(), this) : false);
    if (indexLoaded)
    {
      List updatedSites = new ArrayList();
      Iterator iterator = sites.iterator();
      while (iterator.hasNext())
      {
        SiteEntry site = (SiteEntry)iterator.next();
        boolean update = false;
        if (site.getPdbFile().isStale())
        {
          result = site.getPdbFile().download();
          if (!site.getPdbFile().checkResult(result))
          {
            // One failed download stops the whole run; its time is not stored, so the item stays
            // stale and is fetched again on the next run.
            updatedSites = null;
            break;
          }
          Log.w(getClass().getName(), "PDB donwloaded " + site.getPdbFile().getSiteId());
          // Stored only after a good download, so isStale turns false for this server time.
          site.getPdbFile().storeModifiedTime();
          update = true;
        }
        if ((site.getAlgoConfigFile() != null) && (site.getAlgoConfigFile().isStale()))
        {
          result = site.getAlgoConfigFile().download();
          if (!site.getAlgoConfigFile().checkResult(result))
          {
            updatedSites = null;
            break;
          }
          Log.w(getClass().getName(), "Algo Config downloaded " + site.getAlgoConfigFile().getSiteId());
          site.getAlgoConfigFile().storeModifiedTime();
          update = true;
        }
        if (update) {
          updatedSites.add(site);
        }
      }
      if (updatedSites != null)
      {
        if (updatedSites.size() == 0) {
          // Non-null, so checkResult still reports success to the listener.
          return "Nothing to update";
        }
        iterator = updatedSites.iterator();
        String message = "Updated site ids : ";
        // Sites 4 and 9 give "Updated site ids : 4, 9"; the j + 1 check keeps a comma off the last
        // id.
        for (int j = 0; iterator.hasNext(); j++)
        {
          SiteEntry site = (SiteEntry)iterator.next();
          message = message + site.getSiteId();
          if (j + 1 != updatedSites.size()) {
            message = message + ", ";
          }
        }
        return message;
      }
    }
    return null;
  }
  
  public final List getSites()
  {
    return sites;
  }
  
  @Override
  public final boolean checkResult(String string)
  {
    // Any non-null outcome, including "Nothing to update", is success; null means the index or a
    // file download failed.
    return string != null;
  }
  
  public final String getSitesUrl()
  {
    return baseUrl + apiKey + "/";
  }
  
  public final String getPdbsDir()
  {
    return getRootDir() + "pdbs/";
  }
  
  /**
   * Id of the first entry in the order entries were added, or null when there are none.
   */
  public final String getFirstSiteId()
  {
	  if (sites.size() > 0) {
		  return Integer.toString(((SiteEntry)sites.get(0)).getSiteId());
		  }
    
	  return null;
  }
}
