/*
 * Registers the app's current user with the MOCA library and ends that session. signIn reads
 * identity and profile data from the UserInfo singleton and logs into MOCA with the
 * genieConnectId. It copies profile fields onto the MOCA user only when the user is logged in,
 * then saves the user asynchronously with callbacks that only log. signOut logs out whatever MOCA
 * user is current, and shutdown stops the library as a whole.
 */
package net.norlanex.mwc15.moca;

import android.content.Context;
import android.util.Log;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCACallback;
import com.dortaro.moca.MOCAException;
import com.dortaro.moca.MOCAUser;

import java.util.List;

import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * Entry point to interact with the MOCA external library.
 */
public class MOCAUtils {

    public static final String MY_BADGE = "my_badge";
    public static final String FINAL_CONFIRMATION = "final_confirmation";

    /**
     * Logging tag.
     */
    public static final String TAG = MOCAUtils.class.getSimpleName();

    public static void signIn() {
        // Passes null so the overload below falls back to the context-free UserInfo.getInstance().
        signIn(null);
    }

    /**
     * Uses the context-based UserInfo.getInstance(mContext) when a context is given, otherwise the
     * no-argument form; either way the same user data drives the MOCA login.
     */
    public static void signIn(Context mContext) {
        UserInfo userInfo = mContext != null ? UserInfo.getInstance(mContext) : UserInfo
                .getInstance();
        String genieConnectId = userInfo.getGenieConnectId();
        // A null or empty id skips the MOCA login entirely; the else branch only logs this.
        if (genieConnectId != null && !genieConnectId.equals("")) {
            MOCAUser mocaUser = MOCA.getInstance().login(genieConnectId);
            // When the user is not logged in, the MOCA user is still saved, but with only its
            // login id and none of the profile properties below.
            if (userInfo.isLogged()) {
                mocaUser.setProperty("regStatus", userInfo.getRegStatus());
                mocaUser.setProperty("photoValidationStatus", userInfo.getPhotoValidationStatus());
                mocaUser.setProperty("merchantId", userInfo.getMerchantId());
                mocaUser.setProperty("jobTitle", userInfo.getJobTitle());
                mocaUser.setProperty("companyName", userInfo.getCompanyName());
                mocaUser.setProperty("passType", userInfo.getPassType().toTypeId());
                mocaUser.setProperty("countryId", userInfo.getCountryId());
                // Interests are stored as an array of id strings built by getInterestsIdAsString.
                mocaUser.setProperty("interests", getInterestsIdAsString(userInfo.getInterests()));
            }
            // The save is asynchronous and signIn returns before it completes; success and failure
            // are only logged, with no retry.
            mocaUser.save(new MOCACallback<MOCAUser>() {
                @Override
                public void success(MOCAUser result) {
                    Log.d(TAG, "MOCA successfully saved user, setting proximity Delegate");
                }

                @Override
                public void failure(MOCAException error) {
                    Log.e(TAG, "Error saving user", error);
                }
            });
        } else {
            Log.d(TAG, "MOCA - Not logging user due to not having geaniConnectId");
        }
    }

    /**
     * Does nothing when MOCA has no current user, so calling it twice or before signIn is
     * harmless.
     */
    public static void signOut() {
        MOCAUser user = MOCA.getInstance().getUser();
        if (user != null) {
            user.logout();
        }
    }

    /**
     * Converts each interest id to its decimal string, keeping list order; ids 4 and 12 give {"4",
     * "12"}, and an empty list gives an empty array.
     */
    public static String[] getInterestsIdAsString(List<Interest> interests) {
        String[] interestIds = new String[interests.size()];
        for(int i = 0; i < interests.size(); i++) {
            interestIds[i] = String.valueOf(interests.get(i).getId());
        }
        return interestIds;
    }

    public static void shutdown() {
        MOCA.shutdown();
    }

}
