package net.norlanex.mwc15.servicesimplementations.visitor.callbacks;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

/**
 * Callback that logs the result of uploading the visitor's saved data to the Server
 */
public class UploadVisitorDataSaveCallback extends AjaxCallback<JSONObject> {


    private String entityName;

    /**
     * Constructor. Stores the entity name and sets header and SSL socket factory
     */
    public UploadVisitorDataSaveCallback(String entityName) {
        this.entityName = entityName;
        // The user-uuid header is read once, here, so it carries the user held by UserInfo when
        // the callback is created.
        header("user-uuid", UserInfo.getInstance().getUuidHeader());

        setSSF(CreateParams.getSSL());

    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public void callback(String url, JSONObject item, AjaxStatus status) {

        // A null item or a missing "success" flag (optBoolean defaults to false) both count as
        // failure; the result is only logged.
        if (item == null || !(item.optBoolean("success"))) {
            Log.d("UploadVisitorData: ", " Error updating visitor info");
        } else {
            Log.d("UploadVisitorData: ", " Visitor info updated");
        }
    }


}
