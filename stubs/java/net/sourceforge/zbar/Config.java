/*
 * Stand-in for ZBar's Android API (net.sourceforge.zbar, native libzbarjni, served by no registry):
 * the scanner configuration keys the app sets.
 */
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
