/*
 * Shows a short toast for a failed request, using a generic message unless an error object is
 * given, in which case BonaErrors picks the message from its response code.
 */
package net.norlanex.mwc15.networking.errors;

import android.content.Context;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.bonaerrors.BonaErrors;

public class NotifyError {

    /**
     * @param errorObject Object with an error
     */
    public static void notifyError(Context context, BonaErrorDAO errorObject) {

        String errorMessage = context.getString(R.string.undefined_error);
        // Get error message
        if (errorObject != null) {
            // A non-null error object must also carry non-null response data, or reading the code
            // throws before any toast is shown.
            errorMessage = BonaErrors.getErrorMessage(errorObject.getResponseData().getCode(), context);
        }
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

    }



}
