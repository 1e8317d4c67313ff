/*
 * Turns the JSON reply of a photo upload into exactly one EventBus event. A status under 400 with
 * a body splits on the body's "success" flag. When the flag is true, Gson parses the body into an
 * UploadPhotoDAO and only its response data is posted. Otherwise the body is parsed into a
 * BonaErrorDAO and posted as an upload error. A status of 400 or above, or a missing body, posts a
 * REST error holding the status code as a string. The constructor sets the same JSON and user-uuid
 * headers and the SSL factory as the other callbacks.
 */
package net.norlanex.mwc15.badge.callbacks;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.badge.events.UIThreadRestPostErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadUploadPhotoErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadUploadPhotoEvent;
import net.norlanex.mwc15.loginregistration.restobjects.BonaRestStatusErrorDAO;
import net.norlanex.mwc15.loginregistration.restobjects.UploadPhotoDAO;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

public class UploadPhotoCallback extends AjaxCallback<JSONObject> {

    private JSONObject postObject;

    public UploadPhotoCallback(JSONObject postObject) {
        super();
        this.header("Content-Type", "application/json");
        this.header("user-uuid", UserInfo.getInstance().getUuidHeader());

        this.postObject = postObject;

        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {

        // A null body with a status such as 200 is treated like an HTTP failure, not as an upload
        // error.
        if (status.getCode() < 400 && response != null) {

            // optBoolean yields false when the key is absent, so a body without "success" is
            // reported as an upload error.
            if (!response.optBoolean("success")) {
                Log.v("UPLOAD", "Photo uploaded callback error:" + response.toString());
                Gson gson = new Gson();

                // The JSONObject is serialized back to text because Gson parses from a string, not
                // from an org.json object.
                BonaErrorDAO responseDAO = gson.fromJson(response.toString(), BonaErrorDAO.class);
                EventBus.getDefault().post(new UIThreadUploadPhotoErrorEvent(responseDAO));
            } else {
                Gson gson = new Gson();
                UploadPhotoDAO responseDAO = gson.fromJson(response.toString(), UploadPhotoDAO.class);

                // Subscribers receive only the nested response data, not the whole parsed
                // envelope.
                EventBus.getDefault().post(new UIThreadUploadPhotoEvent(responseDAO.getResponseData()));
            }

        } else {

            Log.e("UPLOAD", "Photo uploaded callback error:" + status.getMessage() + " " + status.getCode());

            // The code is passed as text; a 401 status becomes "401".
            BonaRestStatusErrorDAO statusErrorDAO = new BonaRestStatusErrorDAO(String.valueOf(status.getCode()));
            UIThreadRestPostErrorEvent errorEvent = new UIThreadRestPostErrorEvent(statusErrorDAO);

            EventBus.getDefault().post(errorEvent);
        }
    }

}
