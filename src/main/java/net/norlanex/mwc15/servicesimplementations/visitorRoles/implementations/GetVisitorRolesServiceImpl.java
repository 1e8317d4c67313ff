/*
 * Reads visitor roles through VisitorRolesProvider and posts the results on the default EventBus
 * instead of returning them. getRolesFilter queries the provider's getRolesFilter path directly,
 * while getVisitorRolesName delegates to VisitorRolesHelper.getListOfRoles. setContext has to run
 * before either call, because both use the stored context to reach the content resolver.
 */
package net.norlanex.mwc15.servicesimplementations.visitorRoles.implementations;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.norlanex.mwc15.entityobjects.VisitorRole;
import net.norlanex.mwc15.services.visitorRole.VisitorRolesFactory;
import net.norlanex.mwc15.services.visitorRole.VisitorRolesService;
import net.norlanex.mwc15.services.visitorRole.events.UIThreadGetVisitorRolesFilterEvent;
import net.norlanex.mwc15.services.visitorRole.events.UIThreadGetVisitorRolesNameEvent;
import net.norlanex.mwc15.servicesimplementations.visitorRoles.provider.VisitorRolesProvider;

public class GetVisitorRolesServiceImpl implements VisitorRolesService {

    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void getRolesFilter() {

        ArrayList<VisitorRole> visitorRoles = new ArrayList<>();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority(VisitorRolesProvider.AUTHORITY)
                .appendPath("getRolesFilter");

        // The provider returns null when the table has no rows, and in that case the list stays
        // empty and an empty list is posted.
        Cursor c=context.getContentResolver().query(builder.build(), null, null, null, null);

        if(c != null){
            // Non-null cursors from the provider always hold a row, so the do-while reads the
            // first one before advancing. An exception in the middle of reading keeps the roles
            // already added.
            c.moveToFirst();
            try{
                do{
                    VisitorRole role = VisitorRolesHelper.createRole(c);
                    visitorRoles.add(role);
                }while (c.moveToNext());
            }catch(Exception ex){
                ex.printStackTrace();
            }finally {
                c.close();
            }
        }

        UIThreadGetVisitorRolesFilterEvent visitorRolesEvent = new UIThreadGetVisitorRolesFilterEvent(visitorRoles);
        EventBus.getDefault().post(visitorRolesEvent);
    }

    @Override
    public void getVisitorRolesName(ArrayList<Long> rolesId){
        ArrayList<VisitorRole> visitorRoles = null;
        try {
            VisitorRolesFactory.getInstance().setContext(context);
            // Any exception, for example from a null rolesId, is swallowed and a null list is
            // posted.
            visitorRoles = VisitorRolesHelper.getListOfRoles(context, rolesId);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        UIThreadGetVisitorRolesNameEvent visitorRolesNameEvent = new UIThreadGetVisitorRolesNameEvent(visitorRoles);
        EventBus.getDefault().post(visitorRolesNameEvent);
    }
}
