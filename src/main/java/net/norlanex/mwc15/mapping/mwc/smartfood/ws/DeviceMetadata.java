/*
 * Device details that PayPalWebService fills from JSON and Gson serializes into each request.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.ws;

public class DeviceMetadata {
    String appVersion;
    int bonaEventId;
    String deviceId;
    String deviceType;
    String ip;
    String operatingSystem;
}
