/*
 * Static helpers that turn visitor role ids into VisitorRole objects through VisitorRolesProvider.
 * getListOfRoles packs the ids into one query parameter and maps each returned row with
 * createRole, which the service also uses for its filter query.
 */
package net.norlanex.mwc15.servicesimplementations.visitorRoles.implementations;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import net.norlanex.mwc15.entityobjects.VisitorRole;
import net.norlanex.mwc15.services.visitorRole.VisitorRolesFactory;
import net.norlanex.mwc15.servicesimplementations.visitorRoles.provider.VisitorRolesProvider;

public class VisitorRolesHelper {

    //ArrayList of VisitorRole
    public static ArrayList<VisitorRole> getListOfRoles(Context context, ArrayList<Long> rolesId) {
        ArrayList<VisitorRole> visitorRoles = new ArrayList<>();

        StringBuffer stringBuffer = new StringBuffer();
        // Joins the ids with ", ", so [3, 7] becomes "3, 7". An empty list gives "", which the
        // provider turns into an empty IN list that matches no row. A null list throws
        // NullPointerException.
        for(Long id: rolesId){
            if (stringBuffer.length() > 0) stringBuffer.append(", ");
            stringBuffer.append(id);
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority(VisitorRolesProvider.AUTHORITY)
                .appendPath("getVisitorRolesName")
                .appendQueryParameter("relatedIds", stringBuffer.toString());

        Cursor c=context.getContentResolver().query(builder.build(), null, null, null, null);

        if(c != null){
            c.moveToFirst();
            try{
                VisitorRolesFactory.getInstance().setContext(context);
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

        return visitorRoles;
    }

    public static VisitorRole createRole(Cursor c){
        // The cursor must sit on a row and carry "_id" and "name" columns; getColumnIndex returns
        // -1 for a missing column, and the getter then throws.
        long _id = c.getLong(c.getColumnIndex("_id"));
        String name = c.getString(c.getColumnIndex("name"));

        VisitorRole role = new VisitorRole(null, null, name,  _id);

        return role;
    }

}
