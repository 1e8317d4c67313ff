package net.norlanex.mwc15.services.fts;

import android.content.Context;

import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

/**
 * Interface of the service FTSService.
 *
 */
public interface FTSService {

	/**
	 * Given a pattern, searches in exhibitors
	 * @param pattern pattern to search
	 * @throws UnInitializedException when the service is not initialized
	 */
	public void searchExhibitors(String pattern) throws UnInitializedException;
	
	/**
	 * Given a pattern, searches in speakers
	 * @param pattern pattern to search
	 * @throws UnInitializedException when the service is not initialized
	 */
	public void searchSpeakers(String pattern) throws UnInitializedException;
	
	/**
	 * Given a pattern, searches in pois
	 * @param pattern pattern to search
	 * @throws UnInitializedException when the service is not initialized
	 */
	public void searchPOIs(String pattern) throws UnInitializedException;
	
	/**
	 * Given a pattern, searches in sessions
	 * @param pattern pattern to search
	 * @throws UnInitializedException when the service is not initialized
	 */
	public void searchSessions(String pattern) throws UnInitializedException;

	/**
	 * Given a pattern, searches in every entity (Exhibitors, Speakers, POIs and sessions)
	 * @param pattern pattern to search
	 * @throws UnInitializedException when the service is not initialized
	 */
	public void searchAll(String pattern) throws UnInitializedException;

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
