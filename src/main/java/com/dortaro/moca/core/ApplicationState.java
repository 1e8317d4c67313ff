package com.dortaro.moca.core;

/**
 * Whether one of the app's activities is on screen.
 */
public enum ApplicationState {
    Active,
    Background
}
