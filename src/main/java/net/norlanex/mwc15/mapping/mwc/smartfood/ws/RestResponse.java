/*
 * Generic reply envelope; success decides which type responseData is parsed into.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.ws;

public class RestResponse<T> {
    int elements;
    T responseData;
    boolean success;
    long timestamp;
}
