/*
 * AndroidQuery callback for the app-version check. It either parses the JSON response into an
 * AppUpdateInfo with Gson and posts it on the default EventBus, or posts an error event that
 * carries the HTTP status code.
 */
package net.norlanex.mwc15.connectionutils.callbacks;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.connectionutils.events.AsyncCheckAppVersionErrorEvent;
import net.norlanex.mwc15.connectionutils.events.AsyncCheckAppVersionEvent;
import net.norlanex.mwc15.entityobjects.AppUpdateInfo;

import org.json.JSONObject;

public class CheckAppVersionCallback extends AjaxCallback<JSONObject> {
    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        Log.d("CHECKVERSION", "Callback with json:" + json + " status:" + status);

        // A null body or any code of 500 or more counts as an error, while lower codes with a JSON
        // body go on to parsing. For example, 404 with a JSON body is parsed, and 503 is not.
        if (json == null || status.getCode() >= 500) {

            Log.e("CHECKVERSION", Integer.toString(status.getCode()).concat(status.getMessage()));

            AsyncCheckAppVersionErrorEvent asyncCheckAppVersionErrorEvent = new AsyncCheckAppVersionErrorEvent(status.getCode());
            EventBus.getDefault().post(asyncCheckAppVersionErrorEvent);
        } else { // HTTP is fine !

            Log.d("CHECKVERSION", "status  ok Callback with json:" + json);
            Gson gson = new Gson();
            // The JSONObject is turned back into a string because Gson parses text, mapping the
            // JSON keys onto AppUpdateInfo fields by name.
            AppUpdateInfo appUpdateInfo = gson.fromJson(json.toString(), AppUpdateInfo.class);
            Log.d("CHECKVERSION", "Callback with pojo" + appUpdateInfo.toString());
            AsyncCheckAppVersionEvent asyncResult = new AsyncCheckAppVersionEvent(appUpdateInfo);

            EventBus.getDefault().post(asyncResult);
        }

    }
}
