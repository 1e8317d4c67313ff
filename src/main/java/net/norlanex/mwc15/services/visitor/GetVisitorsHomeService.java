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
	 * @param allContacts the contact flag
	 * @throws UnInitializedException the un initialized exception
	 */
	void getVisitorContacts(boolean allContacts) throws UnInitializedException;

	/**
	 * Toggle.
	 *
	 * @param visitor the visitor
	 * @param sendLinkedinInvitation whether to send a LinkedIn invitation
	 * @throws UnInitializedException the un initialized exception
	 */
	void toggleContact(Visitor visitor, boolean sendLinkedinInvitation)
			throws UnInitializedException;

	/**
	 * With no sendLinkedinInvitation flag, no LinkedIn invitation is sent.
	 */
	void toggleContact(Visitor visitor) throws UnInitializedException;

}
