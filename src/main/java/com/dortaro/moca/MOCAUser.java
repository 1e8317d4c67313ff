package com.dortaro.moca;

import android.net.Uri;

import com.dortaro.moca.core.Cloud;
import com.dortaro.moca.core.Instance;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user logged in on this instance. Its properties are kept locally until save() sends them to
 * the MOCA cloud.
 */
public class MOCAUser {

    private final Instance _instance;
    private final String _id;
    private final Map<String, Object> _properties = new LinkedHashMap<String, Object>();

    public MOCAUser(Instance instance, String id) {
        _instance = instance;
        _id = id;
    }

    public String getId() {
        return _id;
    }

    /**
     * Values are strings, numbers or string arrays; a null value is kept as JSON null.
     */
    public void setProperty(String key, Object value) {
        _properties.put(key, value);
    }

    public boolean hasProperty(String key) {
        return _properties.containsKey(key);
    }

    public Object getProperty(String key) {
        return _properties.get(key);
    }

    /**
     * Saves the user and its properties to the cloud. Fails at once when the SDK is not
     * initialized.
     */
    public void save(final MOCACallback<MOCAUser> callback) {
        MOCA.LibContext context = MOCA.getLibContext();
        if (context == null) {
            callback.failure(new MOCAException(MOCAException.ErrorCode.InitException, "MOCA SDK is not initialized"));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("id", _id);
            body.put("properties", new JSONObject(_properties));
        } catch (JSONException e) {
            callback.failure(new MOCAException(MOCAException.ErrorCode.InvalidJSONInvalidUserField, "Cannot encode user " + _id, e));
            return;
        }
        Cloud.callAsync(context, "PUT", "users/" + Uri.encode(_id), body, new MOCACallback<String>() {
            @Override
            public void success(String result) {
                callback.success(MOCAUser.this);
            }

            @Override
            public void failure(MOCAException error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Signs this user out of the instance; the instance is anonymous afterwards.
     */
    public void logout() {
        _instance.logout(this);
    }
}
