package com.dortaro.moca.proximity.action;

/**
 * Keys and kinds of actions in the proximity data.
 */
public interface ActionConstants {

    String KEY_TYPE = "type";
    String KEY_VALUE = "value";

    String TYPE_MESSAGE = "message";
    String TYPE_URL = "url";
    String TYPE_HTML = "html";
    String TYPE_VIDEO = "video";
    String TYPE_IMAGE = "image";
    String TYPE_SOUND = "sound";
    String TYPE_CARD = "card";
    String TYPE_CUSTOM = "custom";
    String TYPE_TAG = "tag";
}
