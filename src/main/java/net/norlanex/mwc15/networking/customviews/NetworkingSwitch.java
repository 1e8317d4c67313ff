/*
 * A Switch that mirrors the networking opt-in flag held by UserInfo and, once
 * setEnableDialogs(true) has been called, routes every setChecked call through a
 * ToggleNetworkingFragment confirmation. While the switch is unchecked, the new state is applied
 * at once, the OnOptinListener and analytics are told, and the dialog opens in AWAITING_RESPONSE,
 * where it uploads the profile by itself. While the switch is checked, only the disable dialog
 * opens. The switch becomes unchecked in onAcceptedDialog after a successful upload and stays
 * checked on cancel.
 */
package net.norlanex.mwc15.networking.customviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Switch;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.dialogs.ToggleNetworkingFragment;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class NetworkingSwitch extends Switch implements ToggleNetworkingFragment.NetworkingDialogCallback {

    private String TAG = NetworkingSwitch.class.getSimpleName();

    private ToggleNetworkingFragment dialog;

    private UserInfo userInfo;

    /**
     * Stays false until setEnableDialogs is called, so the setChecked in init and any earlier call
     * only set the state, with no dialog or analytics.
     */
    private boolean enableDialogs = false;
    private OnOptinListener mOptInListener;


    public NetworkingSwitch(Context context) {
        super(context);
        init();
    }

    public NetworkingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkingSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NetworkingSwitch(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setEnableDialogs(boolean enableDialogs) {
        this.enableDialogs = enableDialogs;
    }

    /**
     * Called by every constructor; reads the stored opt-in flag so the switch starts in the saved
     * position.
     */
    public void init() {
        Log.i(TAG, "Initializing NetworkingSwitch");
        userInfo = UserInfo.getInstance(getContext());
        setChecked(userInfo.isNetworkingEnabled());

        setTextOn("ON");
        setTextOff("OFF");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setStyles() {
        if (Build.VERSION.SDK_INT >= 16) {
            setThumbResource(R.drawable.switch_thumb);
            setTrackResource(R.drawable.switch_track);
        }
    }

    public interface OnOptinListener {

        void onOptInChange(boolean optIN);


    }

    public void setOnOptInListener(OnOptinListener listener) {
        mOptInListener = listener;
    }

    /**
     * While the switch is checked, the passed value is ignored: the state is left as is and the
     * dialog asks to disable, with this switch as its callback. While it is unchecked, the
     * listener and the superclass both get the passed value before the dialog opens. Each path
     * sends an analytics event labelled with the state string followed by true or false, matching
     * the state at the time of the call.
     */
    @Override
    public final void setChecked(boolean checked) {

        if (enableDialogs) {
            dialog = new ToggleNetworkingFragment();
            dialog.setContext(getContext());
            if (this.isChecked()) {
                dialog.setStatus(ToggleNetworkingFragment.Status.ACCEPT_TO_DISABLE);
                dialog.setCallback(this);
                GoogleAnalitycsHelper.sendEvent(getResources().getString(R.string.category_networking),
                        getResources().getString(R.string.s_optin),
                        getResources().getString(R.string.state) + true,
                        AnalitycsApplication.getInstance(getContext()));
            } else {
                // No callback is set on this path, so the switch does not hear the upload's
                // result; its state was already changed below.
                dialog.setStatus(ToggleNetworkingFragment.Status.AWAITING_RESPONSE);

                if (mOptInListener != null) mOptInListener.onOptInChange(checked);
                GoogleAnalitycsHelper.sendEvent(getResources().getString(R.string.category_networking),
                        getResources().getString(R.string.s_optin),
                        getResources().getString(R.string.state) + false,
                        AnalitycsApplication.getInstance(getContext()));
                super.setChecked(checked);
            }
            // If the context is not an Activity, showDialog logs and shows nothing, but on the
            // unchecked path the state, listener and analytics have already been updated.
            showDialog();
        } else {
            super.setChecked(checked);
        }
    }

    private void showDialog() {
        try {
            Activity activity = (Activity) getContext();
            dialog.show(activity.getFragmentManager(), "Dialog Fragment");

        } catch (ClassCastException e) {
            Log.e(TAG,"Dialog can't be displayed because context is not an activity",e);
        }
    }

    /**
     * Cancel or a failed upload leaves the switch checked, since the disable path never changed
     * its state.
     */
    @Override
    public void onCanceledDialog() {

    }

    /**
     * Reached from the disable path, where this switch is the callback. It calls the superclass
     * directly so the override does not open another dialog.
     */
    @Override
    public void onAcceptedDialog() {

        if (mOptInListener != null) mOptInListener.onOptInChange(false);

        super.setChecked(false);


    }
}
