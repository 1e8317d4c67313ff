package net.norlanex.mwc15.services.visitor;

import android.content.Context;

import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

/**
 * The Interface GetVisitorDetailService.
 */
public interface GetVisitorDetailService {

	/**
	 * Sets the context.
	 *
	 * @param context the new context
	 * @throws UnInitializedException the un initialized exception
	 */
	void setContext(Context context) throws UnInitializedException;

	/**
	 * Sets the note.
	 *
	 * @param strVisitorNote the new note
	 */
	void setNote(Visitor visitor, String strVisitorNote);

	/**
	 * Gets the note.
	 */
	void getNote(Long lngVisitorId);
}
