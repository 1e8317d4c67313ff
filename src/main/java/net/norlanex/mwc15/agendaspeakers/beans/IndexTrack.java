package net.norlanex.mwc15.agendaspeakers.beans;

/**
 * Position in a grouped session list where a track's rows start, with that track's name.
 */
public class IndexTrack {

	private final int position;
	private final String track;

	public IndexTrack(int position, String track) {
		this.position = position;
		this.track = track;
	}

	public int getPosition() {
		return position;
	}

	public String getTrack() {
		return track;
	}
}
