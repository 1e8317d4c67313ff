package net.norlanex.mwc15.services.speakers;

import android.content.Context;

import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

/**
 * The Interface GetSpeakerDetailService.
 */
public interface GetSpeakerDetailService {

	/**
	 * Gets the speaker detail.
	 *
	 * @param speakerId the speaker id
	 * @throws UnInitializedException the un initialized exception
	 */
	void getSpeakerDetail(long speakerId) throws UnInitializedException, net.norlanex.mwc15.services.speakers.exceptions.UnInitializedException;

	/**
	 * This UnInitializedException is the exhibitors one imported above; getSpeakerDetail also
	 * declares the speakers class with the same simple name.
	 */
	void setContext(Context context) throws UnInitializedException;

	void setNote(Long speakerId, String note);

	void getNote(Long speakerId);
}
