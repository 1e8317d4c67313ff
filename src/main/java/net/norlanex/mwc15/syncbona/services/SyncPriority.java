/*
 * Runs the first sync stage as a chain of event-bus callbacks. It loads server parameters into
 * ConnectionParams and fetches the device time delay. For a signed-in user it then uploads
 * deletions and saves for four entity lists, and finally replaces the local contacts with a fresh
 * download. Each handler retries its request after a one-second pause up to the configured
 * maximum, and otherwise issues the next request through SyncConnection. The delete and save
 * queues lose one entity per successful response. The boolean returned by each upload call decides
 * when the next step starts. Every ending goes through finishSyncro, which reports the outcome to
 * SyncCore and unregisters the instance.
 */
package net.norlanex.mwc15.syncbona.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.BonaParam;
import net.norlanex.mwc15.entityobjects.Visitors;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.syncbona.Utils.SyncActions;
import net.norlanex.mwc15.syncbona.Utils.SyncConnection;
import net.norlanex.mwc15.syncbona.events.AsyncPriorityFinishedEvent;
import net.norlanex.mwc15.syncbona.events.DownloadYourContactsEvent;
import net.norlanex.mwc15.syncbona.events.GetDelayDeviceEvent;
import net.norlanex.mwc15.syncbona.events.RetrieveBonaParamsEvent;
import net.norlanex.mwc15.syncbona.events.UploadEntityDataDeleteEvent;
import net.norlanex.mwc15.syncbona.events.UploadEntityDataSaveEvent;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;

public final class SyncPriority {

    /**
     * The field is static, so the context passed to the latest constructor is shared by all
     * instances.
     */
    private static Context context;
    private SyncActions syncActions;
    private SyncConnection syncConnection;
    private Queue queueEntitiesDelete;
    private Queue queueEntitiesSave;
    private boolean isDeleteQueueEmpty;
    private boolean isSaveQueueEmpty;
    /**
     * A single counter for every request in the chain, reset to 0 after each successful response.
     */
    private int retries=0;

    public SyncPriority(Context context) {

        SyncPriority.context = context;
        // Registered at construction. startSyncPriority must follow, because it creates the
        // syncActions and syncConnection that every handler uses.
        EventBus.getDefault().register(this);
    }

    public void startSyncPriority(){

        Log.d("SyncPriority: ", "Started");

        // Create Sync Actions Utils
        syncActions = new SyncActions(context);

        syncConnection = new SyncConnection(context);

        syncConnection.retrieveBonaParams();
    }

    public void onEvent(RetrieveBonaParamsEvent event) {

        if(!event.isResponseSuccess()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This response is what sets the retry limit, so the check here uses whatever value
            // ConnectionParams held before.
            if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                syncConnection.retrieveBonaParams();
            }else{
                // Unlike the normal stage, exhausted retries here end with false, and SyncCore
                // turns that into an error event.
                finishSyncro(false);
            }
            retries++;
        }else{
            retries = 0;

            Log.d("SyncPriority: ", "Get Bona Params");

            try{
                ConnectionParams.getInstance().setBonaEventId(UserInfo.getInstance(context).getBonaEventId());
                // retrieveValue returns an empty string for a missing key, which makes
                // Integer.parseInt and Long.parseLong throw, and the catch then ends the stage
                // with false. Boolean.parseBoolean returns false for an empty string instead of
                // throwing.
                ConnectionParams.getInstance().setSyncPageSize(Integer.parseInt(retrieveValue(event.getBonaParams().getResponseData(),"sync.page.size")));
                ConnectionParams.getInstance().setMaxRetries(Integer.parseInt(retrieveValue(event.getBonaParams().getResponseData(),"read.max.retry")));
                ConnectionParams.getInstance().setSyncEnabled(Boolean.parseBoolean(retrieveValue(event.getBonaParams().getResponseData(),"sync.enabled")));
                ConnectionParams.getInstance().setTimeout(Long.parseLong(retrieveValue(event.getBonaParams().getResponseData(),"read.timeout")));
                ConnectionParams.getInstance().setRensariaEnabled(Boolean.parseBoolean(retrieveValue(event.getBonaParams().getResponseData(),"banners.rensaria.enabled")));
            }catch (Exception ex){
                Log.e("SyncPriority: ", "Error Retrieving Bona Params");
                finishSyncro(false);
                return;
            }

            // Check if syncro has been stopped by Bona
            if (!ConnectionParams.getInstance().isSyncEnabled()) {
                // A false sync.enabled, including a missing key, ends the stage as a failure
                // before any user data is sent.
                Log.d("SyncPriority: ", "Syncro Stopped by Bona");
                finishSyncro(false);
            } else {
                // Retrieve differential delay to sync data properly
                syncConnection.getDelayDevice(new Date().getTime());
            }
        }
    }

    // Looks up the value of the Bona param with the given key through reflection
    private String retrieveValue(ArrayList<BonaParam> bonaParams, String key) {

        // A linear scan that reads the public fields paramKey and paramValue by reflection. When a
        // key appears more than once, the last match wins. An entry that throws is printed and
        // skipped.
        String value = "";

        for (BonaParam bonaParam : bonaParams) {
            try {
                Field fieldKey = bonaParam.getClass().getField("paramKey");
                Field fieldValue = bonaParam.getClass().getField("paramValue");
                if (fieldKey.get(bonaParam).equals(key)) {
                    value = (String) fieldValue.get(bonaParam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public void onEvent(GetDelayDeviceEvent event) {

        if(!event.isResponseSuccess()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                // A fresh device time is sent with each retry.
                syncConnection.getDelayDevice(new Date().getTime());
            }else{
                finishSyncro(false);
            }
            retries++;
        }else{
            retries = 0;

            ConnectionParams.getInstance().setDelayDevice(event.getDelayDevice().getResponseData());

            Log.d("SyncPriority: ", "Get delayDevice: " + ConnectionParams.getInstance().getDelayDevice());

            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.NOT_SIGNED)) {
                // Without a signed-in user there is nothing to upload, so the stage ends
                // successfully and a "full" request goes straight on to the normal stage.
                Log.d("SyncPriority: ", "User not logged in!!");
                finishSyncro(true);
            } else {
                // Send LISTS to server for deleting Favs and Notes
                queueEntitiesDelete = new LinkedList();
                queueEntitiesDelete.add(context.getResources().getString(R.string.EXHIBITOR));
                queueEntitiesDelete.add(context.getResources().getString(R.string.SESSION));
                queueEntitiesDelete.add(context.getResources().getString(R.string.SPEAKER));
                queueEntitiesDelete.add(context.getResources().getString(R.string.VISITOR));
                // The queue head is polled only after a successful response, so a retry resends
                // the same entity.
                isDeleteQueueEmpty = syncConnection.uploadUserDeleteData(queueEntitiesDelete);
            }
        }
    }

    public void onEvent(UploadEntityDataDeleteEvent event) {

        if(!event.isResponseSuccess()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                isDeleteQueueEmpty = syncConnection.uploadUserDeleteData(queueEntitiesDelete);
            }else{
                finishSyncro(false);
            }
            retries++;
        }else{
            retries = 0;

            if(event.getJson()==null){
                // A null body is logged as nothing to delete; the entity is still polled and the
                // chain continues.
                Log.d("SyncPriority: ", "Deleted visitor_" + event.getEntityName() + " Data -> No Data to Delete");
            }else{
                try {
                    Log.d("SyncPriority: ", "Deleted visitor_" + event.getEntityName() + " Data -> " + event.getJson().optJSONObject("responseData").getString("deletes"));
                    // Any deletes count of zero or more makes deleteDataToFavNotes run for this
                    // entity.
                    if (Integer.valueOf(event.getJson().optJSONObject("responseData").getString("deletes")) >= 0) {
                        syncActions.deleteDataToFavNotes(event.getEntityName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            queueEntitiesDelete.poll();

            // Send the next entity's data to delete to the server
            isDeleteQueueEmpty = syncConnection.uploadUserDeleteData(queueEntitiesDelete);

            // Send LISTS to server
            if(isDeleteQueueEmpty){
                // Save uploads start only once the delete flag reports the queue drained. Until
                // then, each delete response comes back to this handler.
                queueEntitiesSave = new LinkedList();
                queueEntitiesSave.add(context.getResources().getString(R.string.EXHIBITOR));
                queueEntitiesSave.add(context.getResources().getString(R.string.SESSION));
                queueEntitiesSave.add(context.getResources().getString(R.string.SPEAKER));
                queueEntitiesSave.add(context.getResources().getString(R.string.VISITOR));
                isSaveQueueEmpty = syncConnection.uploadUserSaveData(queueEntitiesSave);
            }
        }
    }

    public void onEvent(UploadEntityDataSaveEvent event) {

        if(!event.isResponseSuccess()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                isSaveQueueEmpty = syncConnection.uploadUserSaveData(queueEntitiesSave);
            }else{
                finishSyncro(false);
            }
            retries++;
        }else{
            retries = 0;

            if(event.getJson()==null){
                Log.d("SyncPriority: ", "Saved visitor_" + event.getEntityName() + " Data -> No Data to Save");
            }else{
                try {
                    Log.d("SyncPriority: ", "Saved visitor_" + event.getEntityName() + " Data -> " + event.getJson().optJSONArray("responseData").length());
                    // Any array that is present passes this check. A missing responseData makes
                    // optJSONArray return null, and the resulting exception is caught and printed
                    // while the entity is still polled.
                    if (event.getJson().optJSONArray("responseData").length() >= 0) {
                        syncActions.insertDataToFavNotes(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            queueEntitiesSave.poll();

            // Save to server data to save
            isSaveQueueEmpty = syncConnection.uploadUserSaveData(queueEntitiesSave);

            // Contacts are downloaded only after the save flag reports the save queue drained.
            if(isSaveQueueEmpty){
                // Retrieve YourContacts Visitors
                syncConnection.downloadYourContacts(UserInfo.getInstance().getId());
            }
        }
    }

    public void onEvent(DownloadYourContactsEvent event) {

        if(!event.isResponseSuccess()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                syncConnection.downloadYourContacts(UserInfo.getInstance().getId());
            }else{
                finishSyncro(false);
            }
            retries++;
        }else{
            retries = 0;

            Log.d("SyncPriority: ", "Contacts Retrieved: " + event.getJson().optJSONArray("responseData").length());

            // Delete all data from yourcontacts table
            syncActions.deleteAllContacts();

            // Gson maps the whole response onto Visitors, and each entry of its responseData is
            // inserted. Because the table was just cleared, it ends up holding only this download.
            Gson gson = new Gson();
            Visitors visitors = gson.fromJson(event.getJson().toString(), Visitors.class);

            for (int i = 0; i < visitors.getResponseData().size(); i++) {
                // Insert data to ddbb
                syncActions.insertContactsToDDBB(visitors.getResponseData().get(i));
            }

            // Success here lets SyncCore continue to the normal stage for a "full" request.
            finishSyncro(true);
        }
    }

    private void finishSyncro(boolean syncPriorityFinishedOk){

        // Finished Syncro
        EventBus.getDefault().post(new AsyncPriorityFinishedEvent(syncPriorityFinishedOk));
        // SyncCore creates a new instance on each start, so this one stops receiving events once
        // it is unregistered.
        EventBus.getDefault().unregister(this);
    }
}
