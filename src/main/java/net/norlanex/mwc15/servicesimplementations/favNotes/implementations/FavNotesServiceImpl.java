/*
 * Asks the fav-notes content provider whether any stored favorite or note rows are flagged as
 * updated, and broadcasts the answer as a UIThreadIsInfoToUpdateEvent on the default EventBus.
 * setContext must run before isInfoToUpdate, since both the content resolver and the event take
 * the stored context.
 */
package net.norlanex.mwc15.servicesimplementations.favNotes.implementations;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.services.favNotes.FavNotesService;
import net.norlanex.mwc15.services.favNotes.events.UIThreadIsInfoToUpdateEvent;
import net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesProvider;

public class FavNotesServiceImpl implements FavNotesService {

    private Context context;

    @Override
    public void setContext(Context context){
        this.context = context;
    }

    @Override
    public void isInfoToUpdate(){
        boolean isInfoToUpdate = false;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(Uri.parse("content://" + FavNotesProvider.AUTHORITY + "/isInfoToUpdate/"),
                null, null, null, null);
        // A null cursor, or one with no rows, leaves the flag false, and the event is still
        // posted.
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The single column is the summed count of updated rows, so any count above
                    // zero, such as 3, means there is data to send.
                    isInfoToUpdate = cursor.getInt(0) > 0 ? true : false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        UIThreadIsInfoToUpdateEvent event = new UIThreadIsInfoToUpdateEvent(isInfoToUpdate, context);
        EventBus.getDefault().post(event);
    }
}
