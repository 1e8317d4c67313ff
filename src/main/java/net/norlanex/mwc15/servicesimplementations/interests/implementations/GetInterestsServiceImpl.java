/*
 * Runs interest lookups through the content provider and reports results by posting events on the
 * default EventBus instead of returning them. setContext must be called first, since both lookups
 * use the stored Context. getInterestsFilters reads the provider rows itself, while
 * getInterestsName delegates to InterestsHelper, which groups matches under three fixed parent
 * labels.
 */
package net.norlanex.mwc15.servicesimplementations.interests.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.entityobjects.InterestsContainer;
import net.norlanex.mwc15.services.fts.FTSFactory;
import net.norlanex.mwc15.services.interests.InterestsFactory;
import net.norlanex.mwc15.services.interests.InterestsService;
import net.norlanex.mwc15.services.interests.events.UIThreadGetInterestsFiltersEvent;
import net.norlanex.mwc15.services.interests.events.UIThreadGetInterestsNameEvent;
import net.norlanex.mwc15.servicesimplementations.interests.provider.InterestsProvider;

public class GetInterestsServiceImpl implements InterestsService{

    private Context context;

    @Override
    public void setContext(Context context) {
        this.context=context;
    }

    @Override
    public void getInterestsFilters(String filter){
        ArrayList<Interest> interests = new ArrayList<Interest>();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content")
                .authority(InterestsProvider.AUTHORITY)
                .appendPath("getInterestsFilters")
                .appendQueryParameter("filter", filter);

        Cursor cursor = context.getContentResolver().query(builder.build(), null, null, null, null);
        if (cursor != null) {
            // The do-while reads the current row before advancing, which works because the
            // provider returns only cursors holding at least one row.
            cursor.moveToFirst();
            try{
                FTSFactory.getInstance().setContext(context);
                do {
                    Interest interest = InterestsHelper.createInterest(cursor);
                    interests.add(interest);
                } while (cursor.moveToNext());
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                cursor.close();
            }
        }

        UIThreadGetInterestsFiltersEvent uiThreadGetInterestsFiltersEvent
                = new UIThreadGetInterestsFiltersEvent(filter, interests);
        EventBus.getDefault().post(uiThreadGetInterestsFiltersEvent);
    }

    @Override
    public void getInterestsName(ArrayList<Long> ids){
        // Stays null if the lookup throws, so subscribers may receive an event with a null
        // container.
        InterestsContainer interestsContainer = null;
        try{
            InterestsFactory.getInstance().setContext(context);
            interestsContainer = InterestsHelper.getListOfInterests(context,ids);
        }catch(Exception e){
            e.printStackTrace();
        }
        UIThreadGetInterestsNameEvent uiThreadGetInterestsNameEvent = new UIThreadGetInterestsNameEvent(interestsContainer);
        EventBus.getDefault().post(uiThreadGetInterestsNameEvent);
    }

}
