/*
 * Replaces null with a neutral default, an empty string for String and 0 for Long, and returns any
 * non-null argument unchanged.
 */
package net.norlanex.mwc15.utils.commonutils;

/**
 * Some string validations .
 */
public class StringValidation {
    public static String checkNull(String obj) {
        if (obj == null) {
            obj = "";
        }
        return obj;
    }
    public static Long checkNull(Long obj) {
        if (obj == null) {
            obj = 0L;
        }
        return obj;
    }
}
