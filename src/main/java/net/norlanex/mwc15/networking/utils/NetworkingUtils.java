/*
 * Turns networking opt-in error responses into UI, and toggles the user's networking flag.
 * handleOptInError reads the code in the error's response data and picks one of four outcomes: a
 * ToggleNetworkingFragment offering to enable networking, a generic info dialog, a toast, or the
 * shared NotifyError path for any other code. displayInformativeDialog shows the same enable
 * dialog with no error involved. uploadProfileChanges flips the flag in the UserInfo singleton,
 * saves it locally and then sends it through ProfileRestService.
 */
package net.norlanex.mwc15.networking.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.OptInGenericErrorResponseDialog;
import net.norlanex.mwc15.networking.dialogs.ToggleNetworkingFragment;
import net.norlanex.mwc15.networking.errors.NotifyError;
import net.norlanex.mwc15.networking.profilerest.ProfileRestService;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class NetworkingUtils {

    /**
     * These are compared against getCode() in handleOptInError. Each message code shares its
     * branch with the matching relation code, so 306 and 706 open the same dialog.
     */
    private static final int MESSAGE_NETWORKING_TO_DISABLED = 305;
    private static final int MESSAGE_NETWORKING_FROM_DISABLED = 306;
    private static final int RELATION_NETWORKING_TO_DISABLED = 705;
    private static final int RELATION_NETWORKING_FROM_DISABLED = 706;
    private static final int NO_RECEIVER_PARTNET_APP = 302;

    /**
     * The callback is optional and only reaches the enable dialog; the other branches ignore it.
     * Both dialogs attach to the activity's fragment manager, so a live Activity is needed.
     */
    public static void handleOptInError(Activity activity, BonaErrorDAO responseError, ToggleNetworkingFragment.NetworkingDialogCallback callback) {
        Log.d("NETWORKING", "Error:" + responseError.getResponseData());
        switch (responseError.getResponseData().getCode()) {
            case MESSAGE_NETWORKING_FROM_DISABLED:
            case RELATION_NETWORKING_FROM_DISABLED:
                ToggleNetworkingFragment accepFragment = new ToggleNetworkingFragment();
                accepFragment.setContext(activity);
                accepFragment.setStatus(ToggleNetworkingFragment.Status.ACCEPT_TO_ENABLE);
                if (callback != null) {
                    accepFragment.setCallback(callback);
                }
                accepFragment.show(activity.getFragmentManager(), "My Dialog");
                break;
            case MESSAGE_NETWORKING_TO_DISABLED:
            case RELATION_NETWORKING_TO_DISABLED:
                OptInGenericErrorResponseDialog infoErrorFragment = new OptInGenericErrorResponseDialog();
                infoErrorFragment.setContext(activity);
                infoErrorFragment.show(activity.getFragmentManager(), "My Dialog");
                break;
            case NO_RECEIVER_PARTNET_APP:
                Toast.makeText(activity, activity.getString(R.string.no_receiver_exhibitor), Toast.LENGTH_SHORT).show();
                break;
            // A code outside the five constants, for example 500, goes to NotifyError along with
            // the whole error object.
            default:
                NotifyError.notifyError(activity, responseError);
        }
    }

    public static void displayInformativeDialog(Activity activity, ToggleNetworkingFragment.NetworkingDialogCallback callback) {
        ToggleNetworkingFragment dialog = new ToggleNetworkingFragment();
        dialog.setContext(activity);
        dialog.setStatus(ToggleNetworkingFragment.Status.ACCEPT_TO_ENABLE);
        if (callback != null) {
            dialog.setCallback(callback);
        }
        dialog.show(activity.getFragmentManager(), "My Dialogs");
    }

    public static void displayInformativeDialog(Activity activity) {
        displayInformativeDialog(activity,null);
    }

    /**
     * Each call inverts the stored value rather than setting it, so two calls restore the
     * original. The preference write happens before the REST upload.
     */
    public static void uploadProfileChanges(Context context) {
        UserInfo info = UserInfo.getInstance(context);
        info.setNetworkingEnabled(!info.isNetworkingEnabled());
        info.persistInPreferencesJson(context);
        ProfileRestService profRest = new ProfileRestService(context);
        profRest.saveUserInfo();
    }
}
