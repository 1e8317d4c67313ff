/*
 * Reads and writes JSON text in the app's private internal storage files, and builds an empty
 * successful conversation status object. storeJson and retrieveJson work as a pair on the same
 * file name: storeJson overwrites the file with the string's bytes, and retrieveJson reads it back
 * in 1024-char chunks. Both methods swallow failures, so callers never see an exception. A read
 * failure simply returns whatever text was gathered, which is empty if the file could not be
 * opened.
 */
package net.norlanex.mwc15.networking.restservices.cache;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import net.norlanex.mwc15.networking.restservices.objects.ConversationStatusDAO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to manage all operations related to cache
 */
public class CacheManager {

    /**
     * Write a JSON on the given file
     * @param context
     * @param fileName name of the file
     * @param JSONData data to store
     */
    public static void storeJson(Context context, String fileName,String JSONData) {
        FileOutputStream output = null;
        try {

            output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Encodes with the platform default charset, and the reader in retrieveJson decodes
            // with the default too, so both sides must stay matched.
            output.write(JSONData.getBytes());

            output.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public static String retrieveJson(Context context, String fileName){
        String data="";
        String fromResponse;
        FileInputStream in=null;
        try {
            in = context.openFileInput(fileName);
            InputStreamReader inputread = new InputStreamReader(in);
            char[] inputBuffer = new char[1024];
            int charRead=0;

            // read returns -1 at end of file, which ends the loop. Each pass appends only the
            // charRead chars that were filled, so a 2500-char file takes passes of 1024, 1024 and
            // 452.
            while ( (charRead=inputread.read(inputBuffer))>0) {

                fromResponse=String.copyValueOf(inputBuffer, 0,
                        charRead);
                data +=fromResponse;

            }

            inputread.close();


        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
            }
        }

        return data;
    }

    /**
     * Return an empty conversation status, if there are no conversations
     * @return a successful conversation status with no data
     */
    public static ConversationStatusDAO createConversationStatus(){
        // Round-trips through JSON text so Gson fills the DAO as it would from a server reply
        // carrying success true and an empty responseData array.
        JSONObject conversationStatus= new JSONObject();
        try {
            conversationStatus.putOpt("success", true);
            JSONArray responseData = new JSONArray();
            conversationStatus.putOpt("responseData", responseData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson=new Gson();
        return gson.fromJson(conversationStatus.toString(),ConversationStatusDAO.class);
    }
}
