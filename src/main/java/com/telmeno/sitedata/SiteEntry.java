/*
 * Describes one site and its two downloads: a PDB file kept in the shared pdbs folder and an
 * optional algo config kept in the site's own cnf folder; the constructor adds the entry to the
 * updater's list and creates both folders.
 */
package com.telmeno.sitedata;

import com.telmeno.sitedata.net.FileUtils;

public final class SiteEntry
{
  private SiteUpdater updater;
  private int siteId;
  private DownloadItem pdbItem;
  private DownloadItem configItem;
  
  public SiteEntry(SiteUpdater siteUpdater, int siteId, long pdbTime, long configTime)
  {
    updater = siteUpdater;
    // Registers before any field is set, so SiteUpdater.getSites holds every entry that was
    // constructed.
    updater.getSites().add(this);
    this.siteId = siteId;
    // For site 42 the PDB comes from the sites URL plus 42.jscx and is saved as pdbs/42.jscx under
    // the root folder.
    pdbItem = new DownloadItem(siteId, siteUpdater.getSitesUrl() + this.siteId + ".jscx", siteUpdater.getPdbsDir() + this.siteId + ".jscx", pdbTime);
    // -1 means the site has no algo config to download
    if (configTime != -1L) {
      configItem = new DownloadItem(siteId, siteUpdater.getSitesUrl() + this.siteId + ".android.a.c", getConfigDir() + "a.c", configTime);
    } else {
    	configItem = null;
    }
    FileUtils.ensureDirectory(getSiteDir());
    FileUtils.ensureDirectory(getConfigDir());
  }
  
  private String getSiteDir()
  {
    return SiteUpdater.getRootDir() + siteId + "/";
  }
  
  private String getConfigDir()
  {
    return getSiteDir() + "cnf/";
  }
  
  public final int getSiteId()
  {
    return siteId;
  }
  
  public final DownloadItem getPdbFile()
  {
    return pdbItem;
  }
  
  
  public final DownloadItem getAlgoConfigFile()
  {
    return configItem;
  }
}
