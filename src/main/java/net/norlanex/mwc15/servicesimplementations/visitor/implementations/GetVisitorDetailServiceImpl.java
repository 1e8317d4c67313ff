/*
 * Keeps a visitor's note and favourite flag in local content providers and pushes the saved data
 * to the server. getNote reads the stored note and delivers it over the default EventBus instead
 * of returning it. setNote first writes the note row, then either drops or refreshes the cached
 * visitor JSON, and finally calls uploadVisitorSaveDataQuery. That upload collects every row the
 * favourite-notes provider returns for the entity into one JSON body and posts it with basic auth.
 * The result goes to UploadVisitorDataSaveCallback, which only logs it.
 */
package net.norlanex.mwc15.servicesimplementations.visitor.implementations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.androidquery.AQuery;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.Date;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.services.visitor.GetVisitorDetailService;
import net.norlanex.mwc15.services.visitor.events.UIThreadVisitorNoteEvent;
import net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesProvider;
import net.norlanex.mwc15.servicesimplementations.visitor.callbacks.UploadVisitorDataSaveCallback;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVisitorDetailServiceImpl implements GetVisitorDetailService {

    /**
     * Used for the content resolver, string resources and UserInfo by every method, so setContext
     * must run before any other call.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The note reaches callers asynchronously: the first row's note column is read and posted as a
     * UIThreadVisitorNoteEvent, so the UI must subscribe on the EventBus to get it.
     */
    @Override
    public void getNote(Long visitorId) {
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/getFavNote/" + visitorId), null, null, null, null);
        String noteText = "";
        if (cursor != null) {
            cursor.moveToFirst();
            // Any failure reading the first row, such as a missing column, is caught and leaves
            // the empty default, so an event is still posted; the cursor is closed either way.
            try{
                noteText = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("note")));
            }catch (Exception e ){
                e.printStackTrace();
            }finally{
                cursor.close();
            }
        }
        UIThreadVisitorNoteEvent uiThreadVisitorNoteEvent = new UIThreadVisitorNoteEvent(noteText);
        EventBus.getDefault().post(uiThreadVisitorNoteEvent);

    }

    @Override
    public void setNote(Visitor visitor, String noteText) {
        Long visitorId = visitor.getId();
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/getFavNote/" + visitorId), null, null, null, null);
        // Defaults for when nothing is stored: not a favourite and not deleted, while updated is
        // always 1 so the row is flagged as changed.
        int favourite=0;
        int markAsDeleted=0;
        int updated=1;

        if (cursor != null) {
            cursor.moveToFirst();
            try{
                // Only the stored favourite flag is carried over; the new note replaces the old
                // one.
                favourite = cursor.getInt(cursor.getColumnIndex("favorite"));
            }catch (Exception e ){
                e.printStackTrace();
            }finally{
                cursor.close();
            }


        }

        // An empty note on a non-favourite visitor means the stored entry can be removed
        if (noteText!=null && noteText.equals("") && favourite==0){
            markAsDeleted=1;
        }


        // The row is written even when marked deleted, so the deletion flag reaches the provider
        // together with the owner's user id, event id and the modification time in epoch
        // milliseconds.
        ContentValues values = new ContentValues();
        values.put("visitor", UserInfo.getInstance(context).getId());
        values.put("relatedId",visitorId);
        values.put("note",StringValidation.checkNull(noteText));
        values.put("favorite",favourite);
        values.put("markAsDeleted",markAsDeleted);
        values.put("updated",updated);
        values.put("bonaEventId",UserInfo.getInstance(context).getBonaEventId());
        values.put("modifiedDate", new Date().getTime());
        values.put("type","visitor");
        context.getContentResolver().insert(Uri.parse("content://"+ VisitorProvider.AUTHORITY +"/setNote"), values);

        // Example: noteText "" with favourite 0 gives markAsDeleted 1, so the cached visitor data
        // whose _ID equals the visitor id is deleted; any other note, or favourite 1, stores the
        // visitor serialized by Gson instead.
        if (markAsDeleted>0){
            String[] selectionArgs = new String[]{String.valueOf(visitor.getId())};
            context.getContentResolver().delete(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/deleteVisitorData"), BaseColumns._ID+" =?",selectionArgs);

        }else{
            ContentValues values2 = new ContentValues();
            values2.put("json", new Gson().toJson(visitor));
            context.getContentResolver().insert(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorInsertData"), values2);
        }

        // Runs after every save and sends every row the provider returns for the entity named by
        // the VISITOR resource, not just this visitor's row.
        uploadVisitorSaveDataQuery(context.getResources().getString(R.string.VISITOR));


    }
    private void uploadVisitorSaveDataQuery(String entityName){

        JSONObject dataToSaveJson = retrieveVisitorDataToSave(entityName);
        if (dataToSaveJson!=null){

            try {

                AQuery aq = new AQuery(context);

                // The endpoint is five string resources joined in this order, so editing any of
                // them changes the URL.
                String urlParams = context.getResources().getString(R.string.URL_BASE)
                        + context.getResources().getString(R.string.RELATION_ATTRIBUTES)
                        + context.getResources().getString(R.string.SLASH)
                        + context.getResources().getString(R.string.BONAEVENTID)
                        + context.getResources().getString(R.string.SAVE_RELATION_ATTRIBUTES);

                // The callback adds the user-uuid header and SSL socket factory and only logs the
                // outcome, so nothing here retries a failed upload.
                aq.auth(new BasicHandle(context.getResources().getString(R.string.USER), context.getResources().getString(R.string.PASSWORD))).post(urlParams, dataToSaveJson, JSONObject.class, new UploadVisitorDataSaveCallback(entityName));

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    /**
     * Builds {type, visitorId, attributes:[...]} from the FavNotesProvider rows selected by the
     * entityName query parameter.
     */
    private JSONObject retrieveVisitorDataToSave(String entityName){
        Cursor cursor ;
        JSONObject datatoSaveJson = null;

        try {

            Uri.Builder builder = new Uri.Builder();
            builder.scheme("content").authority(FavNotesProvider.AUTHORITY).appendPath("getDataToSave").appendQueryParameter("entityName", entityName);

            cursor = context.getContentResolver().query(builder.build(), null, null, null, null);

            datatoSaveJson = new JSONObject();
            datatoSaveJson.put("type", entityName);
            // visitorId is the current user's id from UserInfo, not the related visitor's id.
            datatoSaveJson.put("visitorId", UserInfo.getInstance().getId());
            boolean sendInvitation = false;

            if (cursor != null) {

                JSONArray attributes = new JSONArray();
                cursor.moveToFirst();

                boolean hasNext = true;

                // attributes is only put after the loop finishes, so a failed read on any row
                // leaves the body without an attributes key.
                try {
                    while (hasNext) {
                        long relatedId = cursor.getLong(cursor.getColumnIndex("relatedId"));
                        int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                        String note = cursor.getString(cursor.getColumnIndex("note"));

                        // sendInvitation is read only for the visitor entity, matched
                        // case-insensitively; objects for other entities omit that key.
                        if(entityName.equalsIgnoreCase("visitor")){
                            if(cursor.getInt(cursor.getColumnIndex("sendInvitation")) > 0){
                                sendInvitation = true;
                            }else{
                                sendInvitation = false;
                            }
                        }

                        // An empty note becomes null, and org.json's put with a null value removes
                        // the key. Example: relatedId 42, favorite 1, note "", sendInvitation 0
                        // gives {"relatedId":42,"favorite":1,"sendInvitation":false}.
                        if (note != null && note.equals("")) note = null;

                        JSONObject relatedIds = new JSONObject();
                        relatedIds.put("relatedId", relatedId);
                        relatedIds.put("favorite", favorite);
                        relatedIds.put("note", note);

                        if(entityName.equalsIgnoreCase("visitor")){
                            relatedIds.put("sendInvitation", sendInvitation);
                        }

                        attributes.put(relatedIds);

                        // The loop reads the current row before advancing and stops once
                        // moveToNext finds no further row.
                        if (!cursor.moveToNext()) {
                            hasNext = false;
                        }

                    }
                    datatoSaveJson.put("attributes", attributes);
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    cursor.close();
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object already exists once the query returns, so a null cursor still yields a body
        // with type and visitorId but no attributes.
        return datatoSaveJson;
    }
}
