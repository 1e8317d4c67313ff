/*
 * Holds a production checkout URL prefix that a token is appended to.
 */
package es.gardevan.mwc.common.utils;

public class PaypalConstant {

    //Paypal URL for Production
    public final static String URL_PAYPAL_EXPRESS_CHECKOUT="https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=";
}
