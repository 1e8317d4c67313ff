/*
 * Holds per-language content and background-alert strings for an action, built either from a map
 * or from a JSON object with "content" and "bgAlert" objects. Both getContent and
 * getBackgroundAlert look up the default locale's language code first and then fall back to a
 * "default" entry. getCaption and getUrl derive their strings from getContent. Subclasses supply
 * the behaviour specific to each action.
 */
package com.dortaro.moca.proximity.action;

import com.dortaro.moca.proximity.Experience;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContentAction class provides a base (abstract) class for actions
 * that provide content which is to be presented to the user.
 * <p>
 *     This class provides a basic support for localized content.
 * </p>
 */
public abstract class ContentAction extends BaseAction {

    /**
     * Maps a language code to its text; the "default" key holds the fallback.
     */
    private final Map<String,String> _content;
    private String _defaultContent;
    private final Map<String, String> _bgAlert;

    protected ContentAction(Experience experience, Map<String,String> content) {
        super(experience);
        this._content = content;
        // The caller's map is kept by reference, so getContent sees later changes to it, while the
        // default entry is read once here.
        this._defaultContent = content.get("default");
        this._bgAlert = new HashMap<String, String>();
    }

    /**
     * This path uses the no-arg BaseAction constructor, so no Experience is set and getActionId
     * returns null until assignExperience is called.
     */
    protected ContentAction(JSONObject json) throws JSONException {
        _content = new HashMap<String, String>();

        JSONObject contentObj = json.getJSONObject("content");
        if (contentObj != null) {
            Iterator<?> keys = contentObj.keys();
            while(keys.hasNext() ) {
                String key = (String)keys.next();
                // Every value is read with getString and stored as text.
                String value = contentObj.getString(key);
                
                _content.put(key, value);
            }
        }
        _defaultContent = _content.get("default");

        _bgAlert = new HashMap<String, String>();

        JSONObject bgAlertObj = json.getJSONObject("bgAlert");
        if (bgAlertObj != null) {
            Iterator<?> keys = bgAlertObj.keys();
            while(keys.hasNext() ) {
                String key = (String)keys.next();
                String value = bgAlertObj.getString(key);
                _bgAlert.put(key, value);
            }
        }
    }

    @Override
    public Object getContent() {
        // Lookup order is the entry for the default locale's language code, then the default
        // content. Returns null if neither exists.
        if (_content != null) {
            // For example, with a German locale "de" is looked up first, and if that entry is
            // absent the "default" entry is returned.
            String language = Locale.getDefault().getLanguage();
            if (language == null) {
                language = "en";
            }
            String content = _content.get(language);
            if (content != null) {
                return content;
            }
        }

        return _defaultContent;
    }

    @Override
    public String getCaption() {
        // String.valueOf turns null content into the text "null".
        return String.valueOf(getContent());
    }

    protected String getUrl() {
        Object contentAsUrl = getContent();
        if (contentAsUrl == null) {
            return null;
        }

        String result;
        try {
            // The URL round trip only tests whether the content parses; on failure the catch
            // returns the raw text, so the result is the content's text either way.
            URL url = new URL(contentAsUrl.toString());
            result = url.toString();
        }
        catch (Exception ex) {
            result = contentAsUrl.toString();
        }
        return result;
    }

    @Override
    public String getBackgroundAlert() {
        if (_bgAlert != null) {
            String language = Locale.getDefault().getLanguage();
            if (language == null) {
                language = "en";
            }
            String alert = _bgAlert.get(language);
            if (alert != null) {
                return alert;
            }
            // If there is neither a language entry nor a default entry, the code falls through to
            // the fixed English prompt below, so the result is not null unless
            // getDefaultBackgroundAlert is overridden to return null.
            alert = _bgAlert.get("default");
            if (alert != null) {
                return alert;
            }
        }
        return getDefaultBackgroundAlert();
    }

    public String getDefaultBackgroundAlert() {
        return "You have new content available. See it now?";
    }
}
