package com.dortaro.moca.proximity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the campaigns after each proximity change: an experience of a campaign for the current user
 * fires its action when its trigger becomes satisfied, once until the trigger has lapsed again.
 */
public class CampaignManager {

    private final List<Campaign> _campaigns;
    private final Set<Experience> _satisfied = new HashSet<Experience>();
    private ActionHandler _actionHandler;

    public CampaignManager(List<Campaign> campaigns) {
        _campaigns = campaigns;
    }

    public void setActionHandler(ActionHandler handler) {
        _actionHandler = handler;
    }

    public synchronized void execute() {
        for (Campaign campaign : _campaigns) {
            boolean forUser = campaign.isForCurrentUser();
            for (Experience experience : campaign.getExperiences()) {
                if (!forUser || !experience.getTrigger().isSatisfied()) {
                    _satisfied.remove(experience);
                } else if (_satisfied.add(experience)) {
                    experience.getAction().fire(Situation.ProximityEvent, _actionHandler);
                }
            }
        }
    }
}
