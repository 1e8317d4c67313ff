package net.norlanex.mwc15.services.interests;

import android.content.Context;

import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

/**
 * Interface of the service InterestsService.
 *
 */
public interface InterestsService {

	/**
	 * Gets all interests based on a filter
	 * @param filter filter to apply to the query
	 * @throws UnInitializedException when the service is not initialized
	 */
	public void getInterestsFilters(String filter) throws UnInitializedException;
	
	/**
	 * Given a list of IDs, gets the names of the interests
	 * @param ids ids which names should by gotten
	 * @throws UnInitializedException when the service is not initialized
	 */
	public void getInterestsName(ArrayList<Long> ids) throws UnInitializedException;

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
