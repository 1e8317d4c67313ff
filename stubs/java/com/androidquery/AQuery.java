/*
 * Replacement of AQuery's AQuery class (android-query 0.25.9, the only version a registry serves):
 * the constructors the app calls, plus post(url, JSONObject, type, callback), which the app calls and which
 * only later AQuery versions have. It posts the JSON body through AQuery's own ajax call.
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.Constants;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act) {
        super(act);
    }

    public AQuery(Context context) {
        super(context);
    }

    /** POSTs the JSON object as the request body (application/json). */
    public <K> AQuery post(String url, JSONObject params, Class<K> type, AjaxCallback<K> callback) {
        Map<String, Object> entity = new HashMap<String, Object>();
        entity.put(Constants.POST_ENTITY, new StringEntity(params.toString(), "UTF-8"));
        callback.header("Content-Type", "application/json");
        return ajax(url, entity, type, callback);
    }
}
