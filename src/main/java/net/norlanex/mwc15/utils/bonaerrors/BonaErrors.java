package net.norlanex.mwc15.utils.bonaerrors;

import android.content.Context;

import net.norlanex.mwc15.R;

/**
 * Error messages for bona calls.
 *
 */
public class BonaErrors {
    /**
     *
     * @param codeError the error code.
     * @return the error message for the current locale.
     */
    public static String getErrorMessage(int codeError, Context context) {
        // Looks up a string resource named "login_error_<code>", for example code 401 gives
        // login_error_401. getIdentifier returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier("login_error_".concat(Integer
                .toString(codeError)), "string", context.getPackageName());
        // This is the fallback for codes that have no matching resource.
        String errorMessage = context.getString(R.string.undefined_error);
        if (id != 0) {
            errorMessage = context.getString(id);
        }
        return errorMessage;
    }
}
