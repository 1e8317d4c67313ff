/*
 * Contract for a visitor-roles service: callers set an Android Context, then request roles filters
 * or role names, which return nothing and may throw UnInitializedException.
 */
package net.norlanex.mwc15.services.visitorRole;

import android.content.Context;

import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

public interface VisitorRolesService {

    public void setContext(Context context);

    public void getRolesFilter() throws UnInitializedException;
    public void getVisitorRolesName(ArrayList<Long> rolesFilterId) throws UnInitializedException;

}
