/*
 * Turns a meeting message's numeric status into the label text and badge drawable shown to the
 * user. Status 0 is pending, 1 declined and 2 accepted. Any other value changes no view, so a
 * recycled view keeps whatever state it showed before. The holder overload also tints the row's
 * frame and shows the add-to-calendar control only for accepted meetings; the TextView overload
 * sets just the label.
 */
package net.norlanex.mwc15.networking.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.adapters.MessagingAdapter;
import net.norlanex.mwc15.networking.restservices.objects.MessageDAO;

public class NetworkingHelper {

    /**
     * Both overloads branch on the same three status codes and must be kept in step when a status
     * is added.
     */
    public static void setMeetingStatus(MessageDAO message, MessagingAdapter.DateMessageViewHolder holder, Context context) {
        if (message.getStatus() == 0) {
            holder.getStatus().setText(context.getString(R.string.messaging_pending));
            holder.getStatus().setBackgroundResource(R.drawable.messaging_status_pending_button_background);
            holder.getFrameLayout().setBackgroundColor(context.getResources().getColor(R.color.messaging_pending_bground));
            // The calendar control is hidden again for pending and declined rows so that a
            // recycled row never shows it from an earlier accepted meeting.
            holder.getAddCalendar().setVisibility(View.GONE);

        } else if (message.getStatus() == 1) {
            holder.getStatus().setText(context.getString(R.string.messaging_declined));
            holder.getStatus().setBackgroundResource(R.drawable.messaging_status_declined_button_background);
            holder.getFrameLayout().setBackgroundColor(context.getResources().getColor(R.color.messaging_rejected_bground));
            holder.getAddCalendar().setVisibility(View.GONE);

        } else if (message.getStatus() == 2) {
            holder.getStatus().setText(context.getString(R.string.messaging_accepted));
            holder.getStatus().setBackgroundResource(R.drawable.messaging_status_accepted_button_background);
            holder.getFrameLayout().setBackgroundColor(context.getResources().getColor(R.color.messaging_accepted_bground));
            // Accepted is the only status where the user can add the meeting to a calendar.
            holder.getAddCalendar().setVisibility(View.VISIBLE);
        }
    }



    /**
     * Unlike the holder overload, this one leaves background colours and calendar controls to the
     * caller.
     */
    public static void setMeetingStatus(MessageDAO message, TextView status, Context context) {
        if (message.getStatus() == 0) {
            status.setText(context.getString(R.string.messaging_pending));
            status.setBackground(context.getResources().getDrawable(R.drawable.messaging_status_pending_button_background));

        } else if (message.getStatus() == 1) {
            status.setText(context.getString(R.string.messaging_declined));
            status.setBackground(context.getResources().getDrawable(R.drawable.messaging_status_declined_button_background));

        } else if (message.getStatus() == 2) {
            status.setText(context.getString(R.string.messaging_accepted));
            status.setBackground(context.getResources().getDrawable(R.drawable.messaging_status_accepted_button_background));
        }
    }

}
