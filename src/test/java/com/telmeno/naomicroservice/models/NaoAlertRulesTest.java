/*
 * Checks, under Robolectric, how an alert decides to fire. Each test builds an activated alert
 * from rules made by RulesHelper and feeds it events one at a time through onEvent. After every
 * event it calls check, and the test compares the resulting list of booleans with the expected
 * firing sequence. setUp empties the static NaoAlert and BeaconRegion lists before creating two
 * regions, so every test starts from the same shared state.
 */
package com.telmeno.naomicroservice.models;

import static org.junit.Assert.assertEquals;


import com.telmeno.naomicroservice.enums.NRProximityEnum;
import com.telmeno.naomicroservice.helpers.RulesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules an alert fires by: it fires when all its rules hold, which then start again; a near
 * rule fires once until the beacon has gone far, a leaving-near rule when it moves away.
 */
@RunWith(RobolectricTestRunner.class)
public class NaoAlertRulesTest {

    /**
     * Regions that rules and events refer to; both are recreated after the static lists are
     * cleared, so each test gets fresh ones.
     */
    private BeaconRegion hall;
    private BeaconRegion food;

    @Before
    public void setUp() {
        // Both lists are static and outlive a single test, so they are emptied before the regions
        // are created again.
        NaoAlert.list.clear();
        BeaconRegion.list.clear();
        hall = new BeaconRegion(10, "Hall 3");
        food = new BeaconRegion(11, "Food court");
    }

    private NaoAlert alert(Rule... rules) {
        // The rules are copied into a new ArrayList rather than handed over as the fixed-size
        // Arrays.asList view; the alert is activated before any event is fed.
        NaoAlert alert = new NaoAlert(100, "alert", "content", new ArrayList<Rule>(Arrays.asList(rules)));
        alert.setActivated(true);
        return alert;
    }

    /** Feeds the events in turn and records whether the alert fires after each one. */
    private static List<Boolean> fires(NaoAlert alert, NaoAlertEvent... events) {
        // One entry per event, in event order, so the expected list reads as a timeline of check
        // results.
        List<Boolean> fired = new ArrayList<Boolean>();
        for (NaoAlertEvent event : events) {
            alert.onEvent(event);
            fired.add(alert.check());
        }
        return fired;
    }

    private NaoAlertEvent proximity(BeaconRegion region, NRProximityEnum proximity) {
        // A proximity change is an event named "Proximity" whose third argument is the enum's
        // numeric value.
        return new NaoAlertEvent(region, "Proximity", proximity.getValue());
    }

    @Test
    public void anAlertFiresWhenAllItsRulesHoldThenStartsAgain() {
        // Entering hall alone and then entering food both give false; food going near completes
        // both rules, so the third check fires; the rules then start again, so exiting and
        // re-entering hall give false without a fresh near on food.
        NaoAlert alert = alert(RulesHelper.createRule("EnterRule", "", hall), RulesHelper.createRule("NearRule", "", food));
        assertEquals(Arrays.asList(false, false, true, false, false),
                fires(alert, new NaoAlertEvent(hall, "EnterRule", 0), new NaoAlertEvent(food, "EnterRule", 0),
                        proximity(food, NRProximityEnum.NRProximityNear), new NaoAlertEvent(hall, "ExitRule", 0),
                        new NaoAlertEvent(hall, "EnterRule", 0)));
        // Once deactivated, the alert reports false for the event.
        alert.setActivated(false);
        assertEquals(Arrays.asList(false), fires(alert, new NaoAlertEvent(hall, "EnterRule", 0)));
    }

    @Test
    public void proximityRulesFireOncePerApproachAndOnLeaving() {
        NaoAlert near = alert(RulesHelper.createRule("NearRule", "", hall));
        // Far gives false and near fires; immediate right after near does not fire again; far
        // rearms the rule, so the next immediate fires.
        assertEquals(Arrays.asList(false, true, false, false, true),
                fires(near, proximity(hall, NRProximityEnum.NRProximityFar), proximity(hall, NRProximityEnum.NRProximityNear),
                        proximity(hall, NRProximityEnum.NRProximityImmediate), proximity(hall, NRProximityEnum.NRProximityFar),
                        proximity(hall, NRProximityEnum.NRProximityImmediate)));

        NaoAlert leaving = alert(RulesHelper.createRule("LeavingNearRule", "", hall));
        // Leaving-near fires only on a far that follows a near: the first far has no near before
        // it, and a second far in a row does not fire again.
        assertEquals(Arrays.asList(false, false, true, false),
                fires(leaving, proximity(hall, NRProximityEnum.NRProximityFar), proximity(hall, NRProximityEnum.NRProximityNear),
                        proximity(hall, NRProximityEnum.NRProximityFar), proximity(hall, NRProximityEnum.NRProximityFar)));
    }
}
