/*
 * Sits between the firing of an action and its display. checkActionFire consults an optional
 * filter supplied by the app and then the default handler's throttle. actionDidFired records
 * beacon-triggered actions in the profile tracker. Each didFired method records a tracking event
 * and then hands non-null content either to the app's custom listener or to the default handler.
 * Actions from push messages bypass this routing and fire straight against the default handler.
 */
package com.dortaro.moca.proximity.handler;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCABeacon;
import com.dortaro.moca.MOCAProximityService;
import com.dortaro.moca.proximity.Action;
import com.dortaro.moca.proximity.ActionHandler;
import com.dortaro.moca.proximity.Experience;
import com.dortaro.moca.proximity.Situation;
import com.dortaro.moca.proximity.action.CardProvider;
import com.dortaro.moca.proximity.trigger.TriggerSource;
import com.dortaro.moca.trackers.EventTracker;
import com.dortaro.moca.trackers.ProfileTracker;

import java.util.Date;

public class ActionCentral implements ActionHandler {

    /**
     * Optional; when it is null, no app-level filtering is applied.
     */
    private MOCAProximityService.ActionFilter _customFilter;
    private MOCAProximityService.ActionListener _customListener;
    /**
     * Created in the constructor and owned here. It keeps the timestamp of the last fire used for
     * throttling, so this single instance must receive every checkActionFire and actionDidFired
     * call for the throttle to work.
     */
    private ActionHandler _defaultHandler;
    private EventTracker _eventTracker;
    private ProfileTracker _profileTracker;

    public ActionCentral(MOCA.LibContext context) {
        _defaultHandler = new DefaultActionHandler(context);
        _eventTracker = context.getTracker();
        _profileTracker = context.getProfileTracker();
    }

    // Provide a custom listener for action fired callbacks.
    // When custom listener is specified - display of actions is
    // fully delegated to the listener. For fallback to default
    // behaviour use 'null' value here.
    // If actions are not fired because of filtering -
    // the listener methods are not called.
    public void setCustomListener(MOCAProximityService.ActionListener listener) {
        _customListener = listener;
    }

    public MOCAProximityService.ActionListener getCustomListener() {
        return _customListener;
    }


    @Override
    public boolean checkActionFire(Situation situation, Action action, Object content, Date timestamp) {
        // Both checks must pass, and the default handler is asked only when the custom filter
        // allows it; for example, a filter that returns false blocks firing even when the throttle
        // window has passed.
        boolean canDisplayAction = true;
        if (_customFilter != null) {
            canDisplayAction = _customFilter.canDisplayProximityActionNow();
        }
        if (canDisplayAction) {
            canDisplayAction = _defaultHandler.checkActionFire(situation, action, content, timestamp);             
        }
        return canDisplayAction;
    }

    public void setActionFilter(MOCAProximityService.ActionFilter filter) {
        _customFilter = filter;
    }

    public MOCAProximityService.ActionFilter getActionFilter() {
        return _customFilter;
    }

    /**
     * Records beacon actions and lets the default handler stamp its throttle time.
     */
    @Override
    public void actionDidFired(Situation situation, Action action, Object content) {
        // The default handler runs first, so the throttle timestamp is stamped even when no beacon
        // is involved or the trigger has no source.
        _defaultHandler.actionDidFired(situation, action, content);
        // Track beacon action
        Experience exp = action.getExperience();
        // Each link in the chain of trigger, source and beacon may be absent, and only a beacon
        // that is present has its id sent to the profile tracker.
        if (exp != null && exp.getTrigger() != null) {
            TriggerSource source = exp.getTrigger().getSource();
            if (source != null && source.hasBeacon()) {
                MOCABeacon beacon = source.getBeacon();
                if (beacon != null) {
                    _profileTracker.trackBeaconAction(beacon.getId());
                }
            }
        }
    }

    @Override
    public void didFiredShowLocalNotification(Situation situation, Action action, String content) {

        if (content != null) {
            // Tracking happens before dispatch, so the event is recorded whether the custom
            // listener or the default handler shows the content. Null content is neither tracked
            // nor shown. Unlike the URL and media actions, the message text is not passed to the
            // tracker.
            _eventTracker.trackAction(action, "show_message");
            if (_customListener != null) {
                _customListener.displayNotificationAlert(content);
            }
            else {
                _defaultHandler.didFiredShowLocalNotification(situation, action, content);
            }
        }
    }

    @Override
    public void didFiredOpenUrl(Situation situation, Action action, String content) {
        if (content != null) {
            _eventTracker.trackAction(action, "open_url", content);
            if (_customListener != null) {
                _customListener.openUrl(content);
            }
            else {
                _defaultHandler.didFiredOpenUrl(situation, action, content);
            }
        }
    }

    @Override
    public void didFiredShowHtml(Situation situation, Action action, String content) {
        if (content != null) {
            // As with messages, the HTML body itself is not sent to the tracker.
            _eventTracker.trackAction(action, "show_html");
            if (_customListener != null) {
                _customListener.showHtmlWithString(content);
            }
            else {
                _defaultHandler.didFiredShowHtml(situation, action, content);
            }
        }
    }

    @Override
    public void didFiredPlayVideo(Situation situation, Action action, String content) {
        if (content != null) {
            _eventTracker.trackAction(action, "play_video", content);
            if (_customListener != null) {
                _customListener.playVideoFromUrl(content);
            }
            else {
                _defaultHandler.didFiredPlayVideo(situation, action, content);
            }
        }
    }

    @Override
    public void didFiredShowImage(Situation situation, Action action, String content) {
        if (content != null) {
            _eventTracker.trackAction(action, "show_image", content);
            if (_customListener != null) {
                _customListener.displayImageFromUrl(content);
            }
            else {
                _defaultHandler.didFiredShowImage(situation, action, content);
            }
        }
    }

    @Override
    public void didFiredAddTag(Situation situation, Action action, String content, String value) {
        if (content != null) {
            _eventTracker.trackAction(action, "add_tag", content);
            if (_customListener != null) {
                // The custom listener receives both the tag name and its value.
                _customListener.addTag(content, value);
            }
            else {
                _defaultHandler.didFiredAddTag(situation, action, content, value);
            }
        }
    }

    @Override
    public void didFiredPlaySound(Situation situation, Action action, String content) {
        if (content != null) {
            _eventTracker.trackAction(action, "play_sound", content);
            if (_customListener != null) {
                _customListener.playNotificationSound(content);
            }
            else {
                _defaultHandler.didFiredPlaySound(situation, action, content);
            }
        }
    }


    @Override
    public void didFiredShowCard(Situation situation, Action action, String content, CardProvider provider) {
        if (content != null) {
            _eventTracker.trackAction(action, "show_card", content);
            if (_customListener != null) {
                // A custom listener receives only the URL; the CardProvider is passed only on the
                // default path.
                _customListener.displayPassFromUrl(content);
            }
            else {
                _defaultHandler.didFiredShowCard(situation, action, content, provider);
            }
        }
    }

    @Override
    public void didFiredCustomAction(Situation situation, Action action, String content) {
        if (content != null) {
            _eventTracker.trackAction(action, "custom", content);
            if (_customListener != null) {
                // The default handler's custom action does nothing, so without a custom listener a
                // custom action is only tracked.
                _customListener.performCustomAction(content);
            }
            else {
                _defaultHandler.didFiredCustomAction(situation, action, content);
            }
        }
    }

    public void handleActionFromPush(Action action) {
        if (action != null) {
            // Fires with PushClicked, so the default throttle is skipped. Because the default
            // handler is passed as the listener, the action's callbacks go to it directly and
            // bypass this class's custom filter, custom listener, beacon tracking and event
            // tracking.
            action.fire(Situation.PushClicked, _defaultHandler);
        }
    }
}
