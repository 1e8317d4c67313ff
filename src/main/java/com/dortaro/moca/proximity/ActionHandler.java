/*
 * Callback interface for fired actions. StandardAction.fire first asks checkActionFire and, only
 * when that returns true, calls actionDidFired and then at most one didFired* method, chosen by
 * the action's type. An unknown type gets no presentation call.
 */
package com.dortaro.moca.proximity;

import com.dortaro.moca.proximity.action.CardProvider;

import java.util.Date;

/**
 * Receives fired actions: first the check whether one may fire now, then the fire itself and the
 * presentation of its kind.
 */
public interface ActionHandler {

    /**
     * Called with the current time when firing. Returning false stops the fire, so neither
     * actionDidFired nor any presentation callback follows.
     */
    boolean checkActionFire(Situation situation, Action action, Object content, Date timestamp);

    void actionDidFired(Situation situation, Action action, Object content);

    void didFiredShowLocalNotification(Situation situation, Action action, String content);

    void didFiredOpenUrl(Situation situation, Action action, String content);

    void didFiredShowHtml(Situation situation, Action action, String content);

    void didFiredPlayVideo(Situation situation, Action action, String content);

    void didFiredShowImage(Situation situation, Action action, String content);

    /**
     * For tag actions the content is the tag name, and the value is the action's "value", or null
     * when the JSON has none.
     */
    void didFiredAddTag(Situation situation, Action action, String content, String value);

    void didFiredPlaySound(Situation situation, Action action, String content);

    /**
     * StandardAction passes the action's URL as the content and null as the provider.
     */
    void didFiredShowCard(Situation situation, Action action, String content, CardProvider provider);

    void didFiredCustomAction(Situation situation, Action action, String content);
}
