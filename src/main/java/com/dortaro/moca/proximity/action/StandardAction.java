package com.dortaro.moca.proximity.action;

import com.dortaro.moca.proximity.ActionHandler;
import com.dortaro.moca.proximity.Situation;
import com.dortaro.moca.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * An action of one of the kinds the handlers present (ActionConstants.TYPE_*), read from the
 * proximity data: {"type", "content": {lang: text}, "bgAlert": {lang: text}, "value"}. A tag
 * action adds the content as tag name with the value.
 */
public class StandardAction extends ContentAction {

    private final String _type;
    private final String _value;

    public StandardAction(JSONObject json) throws JSONException {
        super(json);
        _type = json.getString(KEY_TYPE);
        _value = json.optString(KEY_VALUE, null);
    }

    /**
     * As BaseAction.fire, then the presentation of the action's kind when it fired.
     */
    @Override
    public boolean fire(Situation situation, ActionHandler handler) {
        boolean handled = false;
        if (handler != null) {
            Object content = getContent();
            if (handler.checkActionFire(situation, this, content, new Date())) {
                handler.actionDidFired(situation, this, content);
                present(situation, handler, (String) content);
            }
            handled = true;
        }
        return handled;
    }

    private void present(Situation situation, ActionHandler handler, String content) {
        if (TYPE_MESSAGE.equals(_type)) {
            handler.didFiredShowLocalNotification(situation, this, content);
        } else if (TYPE_URL.equals(_type)) {
            handler.didFiredOpenUrl(situation, this, getUrl());
        } else if (TYPE_HTML.equals(_type)) {
            handler.didFiredShowHtml(situation, this, content);
        } else if (TYPE_VIDEO.equals(_type)) {
            handler.didFiredPlayVideo(situation, this, getUrl());
        } else if (TYPE_IMAGE.equals(_type)) {
            handler.didFiredShowImage(situation, this, getUrl());
        } else if (TYPE_SOUND.equals(_type)) {
            handler.didFiredPlaySound(situation, this, content);
        } else if (TYPE_CARD.equals(_type)) {
            handler.didFiredShowCard(situation, this, getUrl(), null);
        } else if (TYPE_CUSTOM.equals(_type)) {
            handler.didFiredCustomAction(situation, this, content);
        } else if (TYPE_TAG.equals(_type)) {
            handler.didFiredAddTag(situation, this, content, _value);
        } else {
            MLog.w("Unknown action type " + _type);
        }
    }
}
