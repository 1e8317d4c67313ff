/*
 * The interface for the event-home service. Its three void methods may each throw the myEvent
 * UnInitializedException, so none of them hands data back to its caller.
 */
package net.norlanex.mwc15.services.myEvent;

import android.content.Context;

import net.norlanex.mwc15.services.myEvent.exceptions.UnInitializedException;

public interface GetMyEventHomeService {

    public void getCountsNotes() throws UnInitializedException;

    public void setContext(Context context) throws UnInitializedException;

    public void getSessionsList() throws UnInitializedException;
}
