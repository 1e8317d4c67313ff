/*
 * Empty class with no fields or methods, so it carries no data.
 */
package net.norlanex.mwc15.loginregistration.restobjects;

public class QRResponseDataDAO {
}
