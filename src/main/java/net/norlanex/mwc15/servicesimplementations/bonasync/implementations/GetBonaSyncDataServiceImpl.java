/*
 * Reads every row the BonaSync provider returns for its timestamp path and broadcasts them on the
 * default EventBus as an EntityTimestampEvent, so results reach subscribers rather than the
 * caller. setContext must run before getEntityTimestamp, which queries the provider through the
 * context's ContentResolver, hands the cursor to createEntityTimestampEvent to become a list of
 * EntityObject items, and posts the event that method builds.
 */
package net.norlanex.mwc15.servicesimplementations.bonasync.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.norlanex.mwc15.services.bonasync.GetBonaSyncDataService;
import net.norlanex.mwc15.services.bonasync.events.EntityTimestampEvent;
import net.norlanex.mwc15.services.bonasync.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.bonasync.object.EntityObject;
import net.norlanex.mwc15.servicesimplementations.bonasync.provider.BonaSyncProvider;

public class GetBonaSyncDataServiceImpl implements GetBonaSyncDataService {

    /**
     * Supplies the ContentResolver; stays null until setContext is called, and getEntityTimestamp
     * throws UnInitializedException while it is null.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void getEntityTimestamp() throws UnInitializedException {
        if (context == null) {
            throw new UnInitializedException("BonaSync service has an uninitialized context");
        }
        // The bonasyncTimestamp path matches the timestamp route in BonaSyncProvider's UriMatcher;
        // the provider ignores the null projection and selection passed here and picks _id,
        // timestamp and entity itself.
        Uri uri = Uri.parse("content://"+ BonaSyncProvider.AUTHORITY+"/bonasyncTimestamp");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        EventBus.getDefault().post(createEntityTimestampEvent(cursor));
    }

    private EntityTimestampEvent createEntityTimestampEvent(Cursor cursor) {
        EntityObject entityObject;
        EntityTimestampEvent entityTimestampEvent;
        ArrayList<EntityObject> entities = new ArrayList<EntityObject>();
        long id;
        long timestamp;
        String entity;
        // BonaSyncDatabase returns null when no rows match, so a null or empty cursor still yields
        // an event, just with an empty list, and a subscriber gets a reply either way.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return new EntityTimestampEvent(entities);
        }
        // moveToFirst has already positioned the cursor, so the first row is read here and the
        // loop covers the rest; a three-row cursor yields three EntityObjects in cursor order.
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        entity = cursor.getString(cursor.getColumnIndex("entity"));
        entityObject = new EntityObject(id,entity,timestamp);
        entities.add(entityObject);
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
            timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            entity = cursor.getString(cursor.getColumnIndex("entity"));
            entityObject = new EntityObject(id,entity,timestamp);
            entities.add(entityObject);
        }
        // This method owns the cursor once getEntityTimestamp passes it in, so it closes it after
        // the last row.
        cursor.close();
        entityTimestampEvent = new EntityTimestampEvent(entities);
        return entityTimestampEvent;
    }

}
