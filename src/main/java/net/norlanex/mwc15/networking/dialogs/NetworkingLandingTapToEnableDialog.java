/*
 * A confirmation dialog that asks the user to turn networking on. onCreateDialog inflates the same
 * layout as ToggleNetworkingFragment and fills in the enable title, text and button label. It then
 * builds an AlertDialog whose positive button calls the TaptoEnableCallback and whose Cancel
 * button just closes. setContext must be called before the dialog is shown, because onCreateDialog
 * reads its strings, inflater and UserInfo from that context rather than from the activity.
 */
package net.norlanex.mwc15.networking.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class NetworkingLandingTapToEnableDialog extends DialogFragment {

    public interface TaptoEnableCallback {

        void onEnableNetworking();


    }

    private TextView contentTextView;
    private ProgressBar progressBar;
    UserInfo userInfo;
    private Context context;
    private TaptoEnableCallback mCallback;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(TaptoEnableCallback mCallback) {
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


        title = context.getString(R.string.enable_networking_dialog_title);
        content = context.getString(R.string.networking_fragment_text_dialog_enable);
        positiveButton = context.getString(R.string.networking_fragment_dialog_enable_text);

        contentTextView.setText(content);


        // AlertDialog's default button handling closes the dialog after the positive listener
        // returns; with no callback set, the tap only closes it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(contentView)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) mCallback.onEnableNetworking();

                    }
                }).setNegativeButton("Cancel", null)


                .create();
    }
}
