/*
 * A confirmation dialog that changes the networking opt-in by uploading the user's profile and
 * reporting the outcome to a NetworkingDialogCallback. A positive tap hides the message, shows the
 * progress bar, disables both buttons and calls NetworkingUtils.uploadProfileChanges. The result
 * arrives as an EventBus event on the main thread. Success calls onAcceptedDialog and dismisses;
 * an error shows a toast, calls onCanceledDialog and dismisses. The fragment is registered on
 * EventBus from onAttach to onDetach, and setContext must be called before it is shown.
 */
package net.norlanex.mwc15.networking.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileResponseEvent;
import net.norlanex.mwc15.networking.utils.NetworkingUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class ToggleNetworkingFragment extends DialogFragment {


    public interface NetworkingDialogCallback {

        void onCanceledDialog();

        void onAcceptedDialog();


    }

    /**
     * ACCEPT_TO_ENABLE selects the enable texts; the other two share the disable texts, and
     * AWAITING_RESPONSE also starts the upload in onStart without a tap.
     */
    public enum Status {
        ACCEPT_TO_ENABLE,
        ACCEPT_TO_DISABLE,
        AWAITING_RESPONSE
    }

    private TextView contentTextView;
    private ProgressBar progressBar;
    UserInfo userInfo;
    private Context context;
    private NetworkingDialogCallback mCallback;

    private Status status = Status.ACCEPT_TO_DISABLE;

    /**
     * onStart can run more than once for the same dialog, so this flag keeps the automatic upload
     * from starting a second time.
     */
    private boolean uploadStarted = false;

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Required before show: onCreateDialog and the error toast use this context, not
     * getActivity().
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(NetworkingDialogCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.networking_disable_fragment, null);

        contentTextView = (TextView)contentView.findViewById(R.id.textView_opt_in_not_enabled);
        progressBar = (ProgressBar)contentView.findViewById(R.id.progress_bar_dialog);
        userInfo = UserInfo.getInstance(context);

        String title;
        String content;
        String positiveButton;


        if (status == Status.ACCEPT_TO_ENABLE) {

            title = context.getString(R.string.enable_networking_dialog_title);
            content = context.getString(R.string.networking_fragment_text_dialog_enable);
            positiveButton = context.getString(R.string.networking_fragment_dialog_enable_text);

        } else {
            title = context.getString(R.string.disable_networking_dialog_title);
            content = context.getString(R.string.networking_fragment_text_dialog);
            positiveButton = context.getString(R.string.networking_fragment_dialog_accept_text);
        }
        contentTextView.setText(content);


        // The positive listener is null here and set in onStart, because AlertDialog's own button
        // handling would dismiss the dialog on tap, before the upload result arrives.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(contentView)
                .setPositiveButton(positiveButton, null).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel can only be tapped before the upload starts, since the positive
                        // handler disables it.
                        if (mCallback != null) mCallback.onCanceledDialog();
                        dismiss();

                    }
                })


                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog exists, so getButton returns its buttons. Setting the positive
        // button's click listener directly replaces AlertDialog's dismissing handler.
        final AlertDialog dialog = (AlertDialog)getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOptIn();
                Button acceptButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                // Block further taps while the profile upload is running
                acceptButton.setEnabled(false);
                Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setEnabled(false);
            }
        });
        // In AWAITING_RESPONSE the upload starts without a tap, once per fragment instance.
        if (status == Status.AWAITING_RESPONSE && !uploadStarted) {
            uploadStarted = true;
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subscribed for the whole attached lifetime, so both handlers receive any save result
        // posted on the default bus while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Swaps the message for the progress bar and starts the profile upload; the outcome comes back
     * only as one of the two events below.
     */
    private void toggleOptIn() {
        contentTextView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        NetworkingUtils.uploadProfileChanges(context);


    }

    /**
     * On success the callback is told before dismiss. A response that is not a success leaves the
     * dialog as it is.
     */
    public void onEventMainThread(UIThreadSaveUserProfileResponseEvent event) {
        if (event.getResponse().isSuccess()) {
            Log.d(ToggleNetworkingFragment.class.getSimpleName(), "Profile Saved From Dialog");
            if (mCallback != null) mCallback.onAcceptedDialog();
            dismiss();
        }

    }

    /**
     * Any save error shows a toast, reports a cancel to the callback and closes the dialog.
     */
    public void onEventMainThread(UIThreadSaveUserProfileErrorEvent event) {
        Log.d(ToggleNetworkingFragment.class.getSimpleName(), "Error saving profile");


        Toast.makeText(context, context.getString(R.string.error_handle_optin), Toast.LENGTH_SHORT).show();
        if (mCallback != null) mCallback.onCanceledDialog();
        dismiss();

    }
}
