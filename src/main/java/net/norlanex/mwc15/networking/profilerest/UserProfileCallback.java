/*
 * Configures each profile request: JSON content type, the user-uuid header, AQuery's file cache, a
 * 20-second timeout and an SSL socket factory. It then hands every reply, success or failure, to
 * ManageUserProfileResponse together with the saved params needed for a retry.
 */
package net.norlanex.mwc15.networking.profilerest;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

public class UserProfileCallback extends AjaxCallback<JSONObject> {

    private JSONObject paramsObject;
    private Context context;

    public UserProfileCallback(JSONObject paramsObject, Context context) {
        // Set headers
        header("Content-Type", "application/json");

        String uuidHeader = UserInfo.getInstance().getUuidHeader();
        header("user-uuid", uuidHeader);

        // Enable the cache
        fileCache(true);
        // Set cache expiration
        expire(-1);
        // Set timeout
        timeout(20000);

        // Save paramsObject in order to use it when retrying
        this.paramsObject = paramsObject;
        this.context = context;
        setSSF(CreateParams.getSSL());

    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {
        // AQuery calls this for both success and failure, and the status code tells
        // ManageUserProfileResponse which path to take.
        ManageUserProfileResponse.manageResponse(response, context, url, status, paramsObject);
    }
}
