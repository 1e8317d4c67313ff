package net.norlanex.mwc15.services.speakers;

import android.content.Context;

import net.norlanex.mwc15.services.speakers.exceptions.UnInitializedException;

/**
 * All methods return void, so any results must reach callers some other way; the
 * UnInitializedException here is the speakers one.
 */
public interface GetSpeakersHomeService {

	/**
	 * Gets the speakers matching the given filter.
	 * 
	 * @param strFilter
	 *            the text filter
	 * @param fIsNoteRequested
	 *            whether only speakers with notes are requested
	 * @param fIsFavouriteRequested
	 *            whether only favourite speakers are requested
	 * @throws UnInitializedException
	 */
	public void getSpeakersFiltered(String strFilter, Boolean fIsNoteRequested,
			Boolean fIsFavouriteRequested) throws UnInitializedException;

	/**
	 * Gets all the speakers.
	 * 
	 * @throws UnInitializedException
	 */
	public void getSpeakersAll() throws UnInitializedException;

	/**
	 * Toggle favourite.
	 * 
	 * @param speakerId
	 *            the speaker id
	 * @throws UnInitializedException
	 */
	public void toggleFavourite(Long speakerId) throws UnInitializedException;


	/**
	 * Unlike the other methods, declares no UnInitializedException.
	 */
	public void setContext(Context context);

}
