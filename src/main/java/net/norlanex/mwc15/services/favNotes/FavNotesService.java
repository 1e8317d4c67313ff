package net.norlanex.mwc15.services.favNotes;

import android.content.Context;

import net.norlanex.mwc15.services.favNotes.exceptions.UnInitializedException;

/**
 * Interface of the service FavNotesService.
 *
 */
public interface FavNotesService {

	/**
	 * Checks if there is any favNote to update
	 * @throws UnInitializedException when the service is not initialized
	 */
	public void isInfoToUpdate() throws UnInitializedException;

	/**
	 * Tells the service in which context the requests will be launched. This
	 * context is used to launch a local intent to communicate to the requester
	 * object the end of the request.
	 * 
	 * @param context
	 *            Context of the requester.
	 */
	public void setContext(Context context);

}
