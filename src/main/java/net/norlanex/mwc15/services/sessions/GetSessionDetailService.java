/*
 * Declares session-detail and note operations. Every method may throw the exhibitors package's
 * UnInitializedException, and setNote takes a boxed Long, so a null id can be passed.
 */
package net.norlanex.mwc15.services.sessions;

import android.content.Context;

import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

public interface GetSessionDetailService {

	public void getSessionDetail(long sessionId) throws UnInitializedException;

	public void setContext(Context context) throws UnInitializedException;

    public void getNote(long sessionId) throws UnInitializedException;

    public void setNote(Long sessionId, String note) throws UnInitializedException;
}
