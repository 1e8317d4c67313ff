package com.dortaro.moca;

/**
 * Whether the device is in a region (beacon range, zone or place); Unknown until first known.
 */
public enum MOCARegionState {
    Unknown,
    Inside,
    Outside
}
