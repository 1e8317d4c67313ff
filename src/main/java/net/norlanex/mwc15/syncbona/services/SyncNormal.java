/*
 * Downloads server changes into the local database as a chain of event-bus callbacks, each handler
 * issuing the next request through SyncConnection. The order is: stored entity timestamps, then
 * the changed entities (split into an update queue and a delete queue), then the current server
 * timestamp, then paged data for each updated entity, then paged deletions. The queues, page
 * number, retry count and server timestamp are shared across the handlers. An entity's stored
 * timestamp is advanced only after its last page has been handled. startSyncNormal must be called
 * after construction, and finishSyncro posts the result and unregisters the instance.
 */
package net.norlanex.mwc15.syncbona.services;

import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.services.bonasync.events.EntityTimestampEvent;
import net.norlanex.mwc15.syncbona.Utils.SyncActions;
import net.norlanex.mwc15.syncbona.Utils.SyncConnection;
import net.norlanex.mwc15.syncbona.events.AsyncNormalFinishedEvent;
import net.norlanex.mwc15.syncbona.events.CurrentTimestampEvent;
import net.norlanex.mwc15.syncbona.events.DeleteEntityDataEvent;
import net.norlanex.mwc15.syncbona.events.RetrieveEntitiesChangesEvent;
import net.norlanex.mwc15.syncbona.events.RetrieveEntityDataEvent;
import net.norlanex.mwc15.syncbona.events.StopSyncNormalEvent;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;

import org.json.JSONObject;

public class SyncNormal {

    private Context context;
    /**
     * Server time captured before any data page is read. Each entity is given this value as its
     * new stored timestamp once it finishes.
     */
    private long bonaTimestamp=0;
    private JSONObject jsonTimestamps;
    private SyncActions syncActions;
    private SyncConnection syncConnection;
    /**
     * pageNumber belongs to whichever entity is currently being paged and is reset to 0 before
     * moving to the next one. pageSize is replaced by the configured value in startSyncNormal.
     */
    private int pageNumber=0,pageSize=100;
    /**
     * A single counter serves every request type and is reset to 0 after any successful response.
     */
    private int retries=0;
    private ArrayList<String> queueEntitiesUpdate;
    private ArrayList<String> queueEntitiesDelete;
    /**
     * Only the data and delete handlers check this flag, so a stop takes effect at the next page
     * response, not during the earlier steps.
     */
    private boolean stopSyncro;

    public SyncNormal(Context context) {
        this.context = context;
        // Registering here lets the instance receive the bus events below until finishSyncro
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    public void startSyncNormal(){

        Log.d("SyncNormal: ", "Started");

        stopSyncro = false;

        // Get Json SyncPageSize
        pageSize = ConnectionParams.getInstance().getSyncPageSize();

        // Create Sync Actions Utils
        syncActions = new SyncActions(this.context);

        // Get Json Entity Timestamps
        syncActions.getEntitiesTimestamps();
    }

    public void onEvent(EntityTimestampEvent event) {

        Log.d("SyncNormal: ", "Get Last Entities Timestamps");

        jsonTimestamps = syncActions.getJsonTimestamps(event);
        syncConnection = new SyncConnection(context);
        // Retrieve Entities Changes
        syncConnection.retrieveEntitiesChanges(jsonTimestamps);
    }

    public void onEvent(RetrieveEntitiesChangesEvent event){

        if(!event.isResponseSuccess()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // On failure the handler waits one second and resends the same request while retries
            // is below the maximum. With a maximum of 3, the fourth consecutive failure ends the
            // stage. That ending passes true, so SyncCore treats it as finished and does not
            // restart.
            if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                syncConnection.retrieveEntitiesChanges(jsonTimestamps);
            }else{
                finishSyncro(true);
            }
            retries++;
        }else{
            retries = 0;

            queueEntitiesUpdate = syncActions.getEntitiesQueue(event.getEntitiesChangesUpdates());
            queueEntitiesDelete = syncActions.getEntitiesQueue(event.getEntitiesChangesDeletes());

            Log.d("SyncNormal: ", "Retrieved Entities Changes (Updates) -> " + queueEntitiesUpdate.size());
            Log.d("SyncNormal: ", "Retrieved Entities Changes (Deletes) -> " + queueEntitiesDelete.size());

            if(queueEntitiesUpdate.isEmpty() && queueEntitiesDelete.isEmpty()){
                // If we don't have any entity changes then finish syncro
                finishSyncro(true);
            }else{
                // Retrieve current Timestamp
                syncConnection.retrieveCurrentTimestamp();
            }
        }
    }

    public void onEvent(CurrentTimestampEvent event){

        if(!event.isResponseSuccess()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                syncConnection.retrieveCurrentTimestamp();
            }else{
                finishSyncro(true);
            }
            retries++;
        }else{
            retries = 0;

            bonaTimestamp = event.getTimestamp().getResponseData();

            Log.d("SyncNormal: ", "Current Timestamp -> " + bonaTimestamp);

            // Retrieve First entity data (Bulk)
            if(!queueEntitiesUpdate.isEmpty()) {
                syncConnection.retrieveEntityData(queueEntitiesUpdate.get(0), jsonTimestamps, pageNumber, pageSize);
            }else{
                if(!queueEntitiesDelete.isEmpty()){
                    syncConnection.deleteEntityData(queueEntitiesDelete.get(0), jsonTimestamps, pageNumber, pageSize);
                }
            }
        }
    }

    public void onEvent(RetrieveEntityDataEvent event) {

        String entityToUpdate="";

        // A pending stop ends the stage with false on this response, and SyncCore then restarts
        // from the priority stage.
        if(stopSyncro){
            finishSyncro(false);
        } else {

            if(!event.isResponseSuccess()){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                    // Resends the request for the same entity and page number that failed.
                    syncConnection.retrieveEntityData(event.getEntityName(), jsonTimestamps, pageNumber, pageSize);
                }else{
                    finishSyncro(true);
                }
                retries++;
            }else{
                retries = 0;
                // Save Data in Insert or update
                Log.d("SyncNormal: ", "Retrieved " + event.getEntityName() + " Data -> " + event.getJson().optJSONArray("responseData").length());

                syncActions.insertDataToDDBB(event);

                // While a page's row count differs from the R.integer.ZERO resource value, the
                // same entity is requested again with the next page number. Otherwise the entity
                // is done and paging moves on.
                if (event.getJson().optJSONArray("responseData").length() != context.getResources().getInteger(R.integer.ZERO)) {
                    entityToUpdate = event.getEntityName();
                    pageNumber++;
                } else {
                    // remove(Object) drops the entity by name, so entityToUpdate becomes the next
                    // queued name, or stays empty if none remain.
                    queueEntitiesUpdate.remove(event.getEntityName());
                    // Check if we have more entities to retrieve changes
                    if (!queueEntitiesUpdate.isEmpty()) {
                        entityToUpdate = queueEntitiesUpdate.get(0);
                    }
                    pageNumber = 0;

                    Boolean isEntityToDelete = false;

                    // An entity in both queues has its deletions fetched right after its updates,
                    // with pageNumber already reset. The return skips the timestamp update below,
                    // so the delete handler advances that entity's timestamp instead.
                    Iterator i = queueEntitiesDelete.iterator();
                    while (i.hasNext() && isEntityToDelete == false) {
                        if (event.getEntityName().equals(i.next())) {
                            isEntityToDelete = true;
                        }
                    }
                    if (isEntityToDelete) {
                        syncConnection.deleteEntityData(event.getEntityName(), jsonTimestamps, pageNumber, pageSize);
                        return;
                    }

                    // Entity fully retrieved and not pending deletion: update its timestamp
                    syncActions.updateEntityTimestamp(event.getEntityName(), bonaTimestamp);
                }

                // entityToUpdate now names either the same entity for its next page or the next
                // queued one. When no updates remain, deletions take over from page 0.
                if (!queueEntitiesUpdate.isEmpty()) {
                    // Retrieve data with new timestamp value
                    syncConnection.retrieveEntityData(entityToUpdate, jsonTimestamps, pageNumber, pageSize);
                } else if (!queueEntitiesDelete.isEmpty()) {
                    syncConnection.deleteEntityData(queueEntitiesDelete.get(0), jsonTimestamps, pageNumber, pageSize);
                } else {
                    // No more entities to retrieve or delete
                    finishSyncro(true);
                }
            }
        }
    }

    public void onEvent(DeleteEntityDataEvent event) {

        String entityToDelete="";

        if(stopSyncro){
            finishSyncro(false);
        } else {

            if(!event.isResponseSuccess()){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (retries < ConnectionParams.getInstance().getMaxRetries()) {
                    syncConnection.deleteEntityData(event.getEntityName(), jsonTimestamps, pageNumber, pageSize);
                }else{
                    finishSyncro(true);
                }
                retries++;
            }else{
                retries = 0;
                // Delete entity data if has been marked as deleted
                Log.d("SyncNormal: ", "Deleted " + event.getEntityName() + " Data -> " + event.getJson().optJSONArray("responseData").length());

                syncActions.deleteDataToDDBB(event);

                // Deletion pages are walked the same way as update pages. When an entity's
                // deletions run out, its timestamp is advanced and it leaves the queue.
                if (event.getJson().optJSONArray("responseData").length() != context.getResources().getInteger(R.integer.ZERO)) {
                    entityToDelete = event.getEntityName();
                    pageNumber++;
                } else {
                    // If we don't have more entities to delete then update timestamp
                    syncActions.updateEntityTimestamp(event.getEntityName(), bonaTimestamp);

                    queueEntitiesDelete.remove(event.getEntityName());
                    // Check if we have more entities to delete
                    if (!queueEntitiesDelete.isEmpty()) {
                        entityToDelete = queueEntitiesDelete.get(0);
                    }
                    pageNumber = 0;

                    // Pending updates take over again here. This happens when a delete run was
                    // inserted for an entity that was in both queues.
                    if (!queueEntitiesUpdate.isEmpty()) {
                        // Retrieve data with new timestamp value
                        syncConnection.retrieveEntityData(queueEntitiesUpdate.get(0), jsonTimestamps, pageNumber, pageSize);
                        return;
                    }
                }

                if (!queueEntitiesDelete.isEmpty()) {
                    // Delete data with new timestamp value
                    syncConnection.deleteEntityData(entityToDelete, jsonTimestamps, pageNumber, pageSize);
                } else {
                    // No more entities to delete
                    finishSyncro(true);
                }
            }
        }
    }

    /**
     * Only raises the flag; the stage actually ends on the next data or delete response.
     */
    public void onEvent(StopSyncNormalEvent event) {
        Log.d("SyncNormal: ", "Syncro Normal Stopped Flag");
        stopSyncro=true;
    }

    private void finishSyncro(boolean normalFinish){
        // Finished Syncro
        syncActions.optimitzeFts();

        EventBus.getDefault().post(new AsyncNormalFinishedEvent(normalFinish));
        // Posting comes before unregistering, so SyncCore's finish handler runs while this
        // instance is still registered.
        EventBus.getDefault().unregister(this);
    }
}
