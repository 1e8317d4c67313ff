/*
 * Keeps a map from conversation key to a Long timestamp, stored as one JSON string in a private
 * SharedPreferences file, and builds those keys from participant IDs. Both DAO overloads of
 * getConversationKey reduce their input to four nullable IDs for the core overload. That overload
 * picks the sender's IDs or the recipient's IDs depending on whether the current user is the
 * recipient visitor. updateTimestamp hands a background task a load, put and save of the whole
 * map. loadMap and saveMap each hold the class lock only for their own call, so the lock is
 * released between the task's load and its save.
 */
package net.norlanex.mwc15.networking.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.norlanex.mwc15.networking.restservices.objects.ConversationDAO;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDataDAO;

import org.json.JSONObject;

public class MessagingUtils {


    public static final int MEETING_REQUEST = 3;
    public static final int INAPP_MESSAGE = 2;

    public static synchronized void saveMap(Context context, Map<String, Long> inputMap){
        // The file name and the "map" key must match those in loadMap, or saved timestamps are
        // never read back.
        SharedPreferences pSharedPref = context.getApplicationContext().getSharedPreferences("com.mwc2015.userinfo.preference", Context.MODE_PRIVATE);
        if (pSharedPref != null){
            // The JSONObject built from the map writes each Long value as a JSON number, which
            // loadMap casts back to Long.
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The removal is committed on its own, then the new string is put and committed, so
            // "map" ends up holding only the latest JSON.
            editor.remove("map").commit();
            editor.putString("map", jsonString);
            editor.commit();
        }
    }

    /**
     *
     * @return the conversationKey
     */
    public static String getConversationKey(ConversationDAO conversation, long userInfoId) {
        // Passes the conversation's four raw IDs straight to the core overload, and the
        // conversation itself must not be null.
        return getConversationKey(conversation.getToVisitorId(), conversation.getToExhibitorId(), conversation.getFromVisitorId(),
                conversation.getFromExhibitorId(), userInfoId);
    }



    /**
     *
     * @param conversation A NetworkingResponseDataDAO object
     * @return the conversationKey
     */
    public static String getConversationKey(NetworkingResponseDataDAO conversation, long userInfoId) {
        Long toVisitorID = null;
        Long toExhibitorID = null;
        Long fromVisitorID = null;
        Long fromExhibitorID = null;
        // Each party contributes its ID only when both the party object and its ID are present;
        // otherwise the ID stays null and adds an empty string to the key.
        if(conversation.getToVisitor() != null && conversation.getToVisitor().getId() != null) {
            toVisitorID = conversation.getToVisitor().getId();
        }
        if(conversation.getToExhibitor() != null && conversation.getToExhibitor().getId() != null) {
            toExhibitorID = conversation.getToExhibitor().getId();
        }
        if(conversation.getFromVisitor() != null && conversation.getFromVisitor().getId() != null) {
            fromVisitorID = conversation.getFromVisitor().getId();
        }
        if(conversation.getFromExhibitor() != null && conversation.getFromExhibitor().getId() != null) {
            fromExhibitorID = conversation.getFromExhibitor().getId();
            // A sender exhibitor ID of 0 counts as absent, so a visitor-only sender with ID 9
            // gives the key "9" rather than "90".
            if (fromExhibitorID != null && fromExhibitorID == 0) {
                fromExhibitorID = null;
            }
        }
        return getConversationKey(toVisitorID, toExhibitorID, fromVisitorID, fromExhibitorID, userInfoId);
    }


    public static  String getConversationKey(Long toVisitorId, Long toExhibitorId, Long fromVisitorId,
                                             Long fromExhibitorId, long userInfoId) {
        String key;
        // Example with userInfoId 42: toVisitorId 42, fromVisitorId null and fromExhibitorId 7
        // give "7", the sender. If toVisitorId is 5 and toExhibitorId is null, the key is "5", the
        // recipient.
        if(toVisitorId != null && toVisitorId.longValue() == userInfoId) {
            String fromVisitorKey = (fromVisitorId != null) ? fromVisitorId.toString() : "";
            String fromExhibitorKey = (fromExhibitorId != null)?fromExhibitorId.toString():"";
            key = fromVisitorKey.concat(fromExhibitorKey);
        } else {
            String toVisitorKey = (toVisitorId != null) ? toVisitorId.toString() : "";
            key = toVisitorKey.concat(toExhibitorId != null ? toExhibitorId.toString() : "");
        }
        return key;
    }


    public static synchronized Map<String,Long> loadMap(Context context) {
        Map<String,Long> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = context.getApplicationContext().getSharedPreferences("com.mwc2015.userinfo.preference", Context.MODE_PRIVATE);
        try{
            if (pSharedPref != null){
                // When nothing is stored, the default "{}" parses to an empty object, so the first
                // load returns an empty map.
                String jsonString = pSharedPref.getString("map", (new JSONObject()).toString());
                if (jsonString != null) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    Iterator<String> keysItr = jsonObject.keys();
                    while(keysItr.hasNext()) {
                        String key = keysItr.next();
                        // The cast holds only for values the parser returns as Long. Any
                        // exception, a failed cast included, stops the loop, and the entries read
                        // so far are still returned.
                        Long value = (Long) jsonObject.get(key);
                        outputMap.put(key, value);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }


    public static synchronized void updateTimestamp(Context context, String key, Long timestamp) {
        // AsyncTask params are Strings, so the timestamp is sent as text and parsed back in the
        // task. A null timestamp becomes "null" and fails that parse.
        String[] parms = {key, String.valueOf(timestamp)};
        new UpdateConversationTimestampTask(context).execute(parms);
    }


    /**
     * Does the read-modify-write off the main thread. It keeps the Context given to it until the
     * task finishes.
     */
    private static class UpdateConversationTimestampTask extends AsyncTask<String, Void, Void> {

        private Context context;

        private UpdateConversationTimestampTask(Context context){
            this.context = context;
        }

        @Override
        protected Void doInBackground(String ... params) {
            String key = params[0];
            String timestampParm = params[1];
            Long timestamp = Long.parseLong(timestampParm);


            // Two tasks running at once can both load the same map, and the later save then drops
            // the other task's entry.
            Map<String,Long> timestamps = loadMap(context);
            timestamps.put(key, timestamp);
            saveMap(context, timestamps);

            return null;
        }
    }

}
