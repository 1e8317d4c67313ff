/*
 * AQuery JSON callback that sends a JSON content type and the current user's uuid header. It keeps
 * replies in the file cache without expiry and uses the SSL factory from CreateParams. It hands
 * every reply, together with its status, URL and original request parameters, to
 * ManageNetworkingResponse.
 */
package net.norlanex.mwc15.networking.restservices.callbacks;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import net.norlanex.mwc15.networking.restservices.services.ManageNetworkingResponse;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

/**
 * Callback to receive response from different endpoints
 */
public class NetworkingCallback extends AjaxCallback<JSONObject> {

    private JSONObject paramsObject;
    private Context context;

    public NetworkingCallback(JSONObject paramsObject,Context context) {

        header("Content-Type", "application/json");
        // The uuid value is read once, when the callback is built, so a uuid change afterwards
        // does not reach this request.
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

        ManageNetworkingResponse.manageResponse(response,context,url,status,paramsObject);


    }
}
