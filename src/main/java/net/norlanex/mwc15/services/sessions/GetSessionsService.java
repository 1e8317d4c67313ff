/*
 * Declares operations for listing, filtering, favouriting and describing sessions. All of them are
 * void, and every method except setContext may throw the sessions package's
 * UnInitializedException.
 */
package net.norlanex.mwc15.services.sessions;

import android.content.Context;

import net.norlanex.mwc15.services.sessions.exceptions.UnInitializedException;

public interface GetSessionsService {

    public void getDiscoverSessions() throws UnInitializedException;

    public void getDiscoverSessionsLanding() throws UnInitializedException;

    public void setContext(Context context);

    public void getSessionsFiltered(String pattern, boolean notes, boolean favourites, boolean groupByProgrammes) throws UnInitializedException;

    public void toggleFavourite(long id) throws UnInitializedException;

    public void getSessionDays() throws UnInitializedException;

    public void getSessionTracks() throws UnInitializedException;
}
