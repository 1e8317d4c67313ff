package com.dortaro.moca;

/**
 * Logging levels of the SDK, from quietest to most verbose.
 */
public enum MOCALogLevel {
    Off,
    Error,
    Warning,
    Info,
    Debug,
    Verbose
}
