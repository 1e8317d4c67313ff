/*
 * Error details Gson reads from responseData when a reply's success is false.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.ws;

public class RestError {
    int code;
    String exceptionClassName;
    String message;
}
