package com.dortaro.moca;

/**
 * Distance class of a beacon in range, from out of range (Unknown) to closest (Immediate).
 */
public enum MOCAProximity {
    Unknown,
    Far,
    Near,
    Immediate
}
