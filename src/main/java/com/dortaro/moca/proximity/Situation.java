package com.dortaro.moca.proximity;

/**
 * Why an action fires: a proximity trigger of its experience, or the user opening its local push.
 */
public enum Situation {
    ProximityEvent,
    PushClicked
}
