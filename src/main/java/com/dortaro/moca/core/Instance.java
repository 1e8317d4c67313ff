package com.dortaro.moca.core;

import com.dortaro.moca.MOCAUser;

import java.util.HashMap;
import java.util.Map;

/**
 * This app installation as the MOCA cloud knows it: the logged-in user (or none) and the tags that
 * proximity actions add. Segment queries read the user's properties by name and the tags as
 * "tag.NAME".
 */
public class Instance {

    private static final String TAG_PREFIX = "tag.";

    private MOCAUser _user;
    private final Map<String, String> _tags = new HashMap<String, String>();

    /**
     * Logging in again with the current user's id keeps that user and its properties.
     */
    public synchronized MOCAUser login(String userId) {
        if (_user == null || !_user.getId().equals(userId)) {
            _user = new MOCAUser(this, userId);
        }
        return _user;
    }

    public synchronized MOCAUser getUser() {
        return _user;
    }

    public synchronized void logout(MOCAUser user) {
        if (_user == user) {
            _user = null;
        }
    }

    public synchronized void addTag(String name, String value) {
        _tags.put(name, value);
    }

    public synchronized boolean containsSymbol(String symbol) {
        if (symbol.startsWith(TAG_PREFIX)) {
            return _tags.containsKey(symbol.substring(TAG_PREFIX.length()));
        }
        return _user != null && _user.hasProperty(symbol);
    }

    public synchronized Object getSymbolValue(String symbol) {
        if (symbol.startsWith(TAG_PREFIX)) {
            return _tags.get(symbol.substring(TAG_PREFIX.length()));
        }
        return _user != null ? _user.getProperty(symbol) : null;
    }
}
