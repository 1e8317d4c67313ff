package net.norlanex.mwc15.agendaspeakers.events;

/**
 * Event carrying the download url and file name of the presentation clicked in a session detail.
 */
public class UIThreadOnclickEventSessionPresentation {

	private final String url;
	private final String name;

	public UIThreadOnclickEventSessionPresentation(String url, String name) {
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
