package com.telmeno.naomicroservice.models;

/**
 * Authentication of V2 beacon frames. The scan processors hold one; the frames they read carry
 * the beacon id in clear, so there is nothing to check yet.
 */
public class BeaconAuthent {
}
