/*
 * AQuery JSON callback for user profile calls. It adds a JSON content type and the user uuid
 * header, and caches replies without expiry using the SSL factory from CreateParams. It passes the
 * reply, status, URL and request parameters to ManageUserProfileResponse.
 */
package net.norlanex.mwc15.networking.restservices.callbacks;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import net.norlanex.mwc15.networking.restservices.services.ManageUserProfileResponse;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

public class UserProfileCallback extends AjaxCallback<JSONObject> {

    private JSONObject paramsObject;
    private Context context;

    public UserProfileCallback(JSONObject paramsObject,Context context) {

        header("Content-Type", "application/json");
        // Like the other headers, the uuid value is fixed when the callback is constructed, not
        // when the request is sent.
        header("user-uuid", UserInfo.getInstance().getUuidHeader());
        // Enable file cache
        this.fileCache(true);
        // disable expire to avoid renewal
        this.expire(-1);

        this.paramsObject = paramsObject;
        this.context=context;

        this.setSSF(CreateParams.getSSL());


    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {

       ManageUserProfileResponse.manageResponse(response,context,url,status,paramsObject);

    }
}
