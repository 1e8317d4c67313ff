package net.norlanex.mwc15.exhibitors.events;

/**
 * Event carrying the download url and file name of the downloadable clicked in an exhibitor detail.
 */
public class UIThreadOnclickEventDownloadableDetail {

    private final String url;
    private final String name;

    public UIThreadOnclickEventDownloadableDetail(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
