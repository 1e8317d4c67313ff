package net.norlanex.mwc15.services.visitor;

import android.content.Context;

import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

/**
 * All methods return void; the UnInitializedException declared throughout is the exhibitors one,
 * not the speakers class.
 */
public interface GetVisitorsHomeService {

	/**
	 * Gets the visitors with notes.
	 *
	 * @throws UnInitializedException
	 */
	void getVisitorsWithNotes()
			throws UnInitializedException;

	/**
	 * Sets the context.
	 *
	 * @param context the new context
	 */
	void setContext(Context context);

	/**
	 * Gets the visitor contacts.
	 *
	 * @param contactFlag the contact flag
	 * @throws UnInitializedException the un initialized exception
	 */
	void getVisitorContacts(boolean contactFlag) throws UnInitializedException;

	/**
	 * Toggle.
	 *
	 * @param contactObjects the contact objects
	 * @param isAdded the is added
	 * @throws UnInitializedException the un initialized exception
	 */
	void toggleContact(Visitor contactObjects, boolean isAdded)
			throws UnInitializedException;

	/**
	 * With no isAdded flag, the caller does not choose the resulting state here.
	 */
	void toggleContact(Visitor contactObjects) throws UnInitializedException;

}
