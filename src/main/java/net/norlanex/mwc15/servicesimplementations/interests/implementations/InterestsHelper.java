/*
 * Builds an InterestsContainer for a set of interest ids by asking the content provider three
 * times, once for each fixed parent label, and sorting the matches into three lists.
 * getListOfInterests joins the ids into the relatedIds parameter, and createInterest turns the
 * current cursor row into an Interest; GetInterestsServiceImpl reuses createInterest for its own
 * query.
 */
package net.norlanex.mwc15.servicesimplementations.interests.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.entityobjects.InterestsContainer;
import net.norlanex.mwc15.servicesimplementations.interests.provider.InterestsProvider;

public class InterestsHelper {

    public static InterestsContainer getListOfInterests (Context context, ArrayList<Long> ids){
        // Joins the ids as "3, 7, 12"; the provider parses this text back into numbers before
        // putting it into SQL. An empty list yields an empty string.
        StringBuffer sb = new StringBuffer();
        for (Long id : ids) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(id);
        }

        // Each list stays empty when the provider finds no child of that parent among the ids,
        // because a null cursor skips its loop.
        ArrayList<Interest> companyMainActivityList = new ArrayList<Interest>();
        ArrayList<Interest> areaOfResponsabilityList = new ArrayList<Interest>();
        ArrayList<Interest> networkingInterestsLists = new ArrayList<Interest>();


        Uri.Builder builderCompanyMain = new Uri.Builder();
        builderCompanyMain.scheme("content")
                .authority(InterestsProvider.AUTHORITY)
                .appendPath("getInterestsName")
                .appendQueryParameter("relatedIds", sb.toString())
                .appendQueryParameter("parent", "Company Main Activity");

        Cursor cursor = context.getContentResolver().query(builderCompanyMain.build(), null, null, null, null);
        if (cursor != null) {
            // The provider already positions non-empty cursors on the first row and returns null
            // for empty ones, so the do-while reads a valid row on its first pass.
            cursor.moveToFirst();
            try{
                do {
                    Interest interest = createInterest(cursor);
                    companyMainActivityList.add(interest);
                } while (cursor.moveToNext());
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                cursor.close();
            }
        }

        Uri.Builder builderAreaOfResponsibility = new Uri.Builder();
        builderAreaOfResponsibility.scheme("content")
                .authority(InterestsProvider.AUTHORITY)
                .appendPath("getInterestsName")
                .appendQueryParameter("relatedIds", sb.toString())
                .appendQueryParameter("parent", "Area of Responsibility");

        cursor = context.getContentResolver().query(builderAreaOfResponsibility.build(), null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            try{
                do {
                    Interest interest = createInterest(cursor);
                    areaOfResponsabilityList.add(interest);
                } while (cursor.moveToNext());
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                cursor.close();
            }
        }

        Uri.Builder builderNetworkingInterests = new Uri.Builder();
        builderNetworkingInterests.scheme("content")
                .authority(InterestsProvider.AUTHORITY)
                .appendPath("getInterestsName")
                .appendQueryParameter("relatedIds", sb.toString())
                .appendQueryParameter("parent", "Networking Interests");

        cursor = context.getContentResolver().query(builderNetworkingInterests.build(), null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            try{
                do {
                    Interest interest = createInterest(cursor);
                    networkingInterestsLists.add(interest);
                } while (cursor.moveToNext());
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                cursor.close();
            }
        }

        return new InterestsContainer(companyMainActivityList, areaOfResponsabilityList, networkingInterestsLists);
    }


    /**
     * Reads columns by name, so it works both for SELECT * results and for the three-column join
     * used by getInterestsName. The first two Interest fields are left null.
     */
    public static Interest createInterest(Cursor cursor){
        long _id = cursor.getLong(
                cursor.getColumnIndex("_id"));
        String label = cursor.getString(
                cursor.getColumnIndex("label"));
        Long parent = cursor.getLong(
                cursor.getColumnIndex("parent"));
        return new Interest(null, null, label, parent, _id);
    }
}
