/*
 * Shows one conversation's messages in a RecyclerView, drawing each entry of the conversation's
 * message list either as a text message row or as a meeting row. getItemViewType picks the row
 * kind from whether the message has a meeting location, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills it. Text rows choose whose name and picture to
 * show by comparing the logged-in id from UserInfo with the conversation's visitor and exhibitor
 * parties. Meeting rows hand status display to NetworkingHelper and open MeetingDetailActivity
 * when tapped. The conversation object is held by reference, so its message list sets both count
 * and order.
 */
package net.norlanex.mwc15.networking.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.activities.MeetingDetailActivity;
import net.norlanex.mwc15.networking.helper.NetworkingHelper;
import net.norlanex.mwc15.networking.restservices.objects.MessageDAO;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDataDAO;
import net.norlanex.mwc15.utils.customviews.ExpandableTextView;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class MessagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Conversation data; its message list is indexed by adapter position in every bind and type
     * lookup.
     */
    private NetworkingResponseDataDAO responseDataDAO;
    private UiUtils uiUtils;
    private Context mContext;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int DIRECT_MESSAGE_TYPE = 1;
    private static final int DATE_MESSAGE_TYPE = 2;
    private static final String TAG = "MessagingAdapter";

    public MessagingAdapter(Context mContext, NetworkingResponseDataDAO responseDataDAO) {
        this.uiUtils = new UiUtils(mContext);
        this.responseDataDAO = responseDataDAO;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        // viewType arrives from getItemViewType, which only ever returns one of the two codes
        // handled here.
        switch (viewType){
            case DIRECT_MESSAGE_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.networking_message_item, parent, false);
                viewHolder = new DirectMessageViewHolder(view);
                break;

            case DATE_MESSAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.networking_date_item, parent, false);
                viewHolder = new DateMessageViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The position indexes straight into the conversation's message list, the same list whose
        // size getItemCount reports.
        final MessageDAO message = responseDataDAO.getMessages().get(position);
        // The logged-in visitor id, compared below with the conversation parties and the message
        // sender to decide whose identity a row shows.
        long myVisitorId = UserInfo.getInstance().getId();


        if(holder instanceof DirectMessageViewHolder){
            final DirectMessageViewHolder detailHolder= (DirectMessageViewHolder)holder;
            detailHolder.messageContent.setText(message.getBody());
            detailHolder.messageTitle.setText(message.getSubject());
            // The time label is built from the message's modified date by DateConversion.
            detailHolder.messageHour.setText(DateConversion.parseMessageDate(mContext, message.getModifiedDate()));


            // Logged in as fromVisitor: my own messages show me, the others show the toExhibitor
            if(responseDataDAO.getFromVisitor() != null && myVisitorId == responseDataDAO.getFromVisitor().getId() &&
                    responseDataDAO.getToExhibitor() != null && responseDataDAO.getToExhibitor().getId() != null){

                // The user is the conversation's fromVisitor here, so own messages show the
                // fromVisitor's photo, and getContactName, seeing that id equal the logged-in id,
                // returns the localized "me" label; replies show the exhibitor's name and logo.
                if(message.getFromVisitor() != null && message.getFromVisitor().longValue() == myVisitorId){
                    detailHolder.contactName.setText(getContactName(responseDataDAO.getFromVisitor().getId(),true));
                    uiUtils.setImage(responseDataDAO.getFromVisitor().getPhotoUrl(), detailHolder.contactImage, detailHolder.contactImageProgressBar,0, false, R.drawable.thumb_contact);
                }
                else{
                    detailHolder.contactName.setText(responseDataDAO.getToExhibitor().getName());
                    uiUtils.setImage(responseDataDAO.getToExhibitor().getLogoUrl(), detailHolder.contactImage, detailHolder.contactImageProgressBar,0, false, R.drawable.thumb_contact);
                }
            }
            // Loggued as toVisitor, display using the same logic as before
            else if(responseDataDAO.getToVisitor() != null && myVisitorId == responseDataDAO.getToVisitor().getId()&&
                    responseDataDAO.getToExhibitor() != null && responseDataDAO.getToExhibitor().getId() != null){

                // From the toVisitor side the roles swap: the user's own messages show the
                // exhibitor's name and logo, and everything else shows the fromVisitor.
                if(message.getFromVisitor() != null && message.getFromVisitor().longValue() == myVisitorId){
                    detailHolder.contactName.setText(responseDataDAO.getToExhibitor().getName());
                    uiUtils.setImage(responseDataDAO.getToExhibitor().getLogoUrl(), detailHolder.contactImage, detailHolder.contactImageProgressBar,0, false, R.drawable.thumb_contact);
                }
                else{
                    // The fromVisitor id differs from the logged-in id in this branch, so
                    // getContactName returns the fromVisitor's full name rather than the "me"
                    // label.
                    detailHolder.contactName.setText(getContactName(responseDataDAO.getFromVisitor().getId(),true));
                    uiUtils.setImage(responseDataDAO.getFromVisitor().getPhotoUrl(), detailHolder.contactImage, detailHolder.contactImageProgressBar,0, false, R.drawable.thumb_contact);
                }
            }
            // Otherwise: sent from an exhibitor or between visitors
            else{
                // Rows sent by an exhibitor, when the conversation names its toExhibitor, use the
                // exhibitor placeholder image; every other row falls back to the contact placeholder.
                if(message.getFromExhibitor() != null && responseDataDAO.getToExhibitor() != null){
                    detailHolder.contactName.setText(responseDataDAO.getToExhibitor().getName());
                    uiUtils.setImage(responseDataDAO.getToExhibitor().getLogoUrl(), detailHolder.contactImage, detailHolder.contactImageProgressBar,0, false, R.drawable.thumb_exhibitor);

                }
                else if(message.getToVisitor() != null && message.getToVisitor().longValue() == myVisitorId){

                    detailHolder.contactName.setText(getContactName(responseDataDAO.getToVisitor().getId(),false));
                    uiUtils.setImage(responseDataDAO.getToVisitor().getPhotoUrl(), detailHolder.contactImage, detailHolder.contactImageProgressBar, 0, false, R.drawable.thumb_contact);
                }
                else{
                    // Every remaining row shows the fromVisitor's photo and the label
                    // getContactName returns for the fromVisitor id with the flag set to false.
                    detailHolder.contactName.setText(getContactName(responseDataDAO.getFromVisitor().getId(),false));
                    uiUtils.setImage(responseDataDAO.getFromVisitor().getPhotoUrl(), detailHolder.contactImage, detailHolder.contactImageProgressBar, 0, false, R.drawable.thumb_contact);
                }
            }
        }
        else{
            // Any holder that is not a text row is a meeting row, since only two view types are
            // ever created.
            DateMessageViewHolder detailHolder = (DateMessageViewHolder)holder;
            // Meeting rows show the meeting's start time and location instead of the message body.
            detailHolder.meetingDate.setText(DateConversion.formatForMeetingRequest(message.getRunningTimeFrom()));
            detailHolder.roomName.setText(message.getMeetingLocation());
            // NetworkingHelper receives the whole holder so it can set the status views from the
            // message.
            NetworkingHelper.setMeetingStatus(message, detailHolder, mContext);

            // The listener is set again on every bind, so a recycled row opens the meeting now
            // bound to it.
            detailHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                    // The message and all four conversation parties go along as extras so the
                    // detail screen gets the same context as this list; putExtra with an object
                    // only accepts Serializable or Parcelable types.
                    intent.putExtra("message", message);
                    intent.putExtra("fromVisitor", responseDataDAO.getFromVisitor());
                    intent.putExtra("toVisitor", responseDataDAO.getToVisitor());
                    intent.putExtra("fromExhibitor", responseDataDAO.getFromExhibitor());
                    intent.putExtra("toExhibitor", responseDataDAO.getToExhibitor());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count tracks the same message list that onBindViewHolder and getItemViewType index
        // into.
        return responseDataDAO.getMessages().size();
    }

    @Override
    public int getItemViewType(int position) {

        MessageDAO message = responseDataDAO.getMessages().get(position);

        // A non-null meeting location is what marks a message as a meeting entry; a null location
        // gives a text row.
        return message.getMeetingLocation() != null ? DATE_MESSAGE_TYPE : DIRECT_MESSAGE_TYPE;
    }

    /**
     * Returns the localized "me" string when userId is the logged-in user. Otherwise the flag
     * alone chooses whose name is built, fromVisitor when true and toVisitor when false, and
     * userId plays no further part.
     */
    private String getContactName(long userId, boolean fromVisitor){

        if(UserInfo.getInstance().getId() == userId){//It is the main user
            return mContext.getResources().getString(R.string.messaging_me_user);
        }
        else{
            return fromVisitor ? UiUtils.getCompletName(responseDataDAO.getFromVisitor().getFirstNames(), responseDataDAO.getFromVisitor().getLastNames()) :
                    UiUtils.getCompletName(responseDataDAO.getToVisitor().getFirstNames(), responseDataDAO.getToVisitor().getLastNames());
        }
    }

    /**
     * Holds the views of a text message row, looked up once when the row is inflated.
     */
    public static class DirectMessageViewHolder extends RecyclerView.ViewHolder{
        private ImageView contactImage;
        private TextView contactName;
        private TextView messageTitle;
        private TextView messageHour;
        /**
         * The body uses ExpandableTextView rather than a plain TextView.
         */
        private ExpandableTextView messageContent;
        private ProgressBar contactImageProgressBar;

        public DirectMessageViewHolder(View itemView) {
            super(itemView);
            contactImage = (ImageView) itemView.findViewById(R.id.contact_profile_img);
            contactName = (TextView) itemView.findViewById(R.id.contact_name);
            messageTitle = (TextView) itemView.findViewById(R.id.message_title);
            messageHour = (TextView) itemView.findViewById(R.id.message_hour);
            messageContent = (ExpandableTextView) itemView.findViewById(R.id.message_content);
            contactImageProgressBar = (ProgressBar) itemView.findViewById(R.id.contact_progress);
        }


    }

    /**
     * Holds the meeting row's views; its fields are private, so the getters and setters are the
     * only way for code outside this class to reach them.
     */
    public static class DateMessageViewHolder extends  RecyclerView.ViewHolder{

        private TextView meetingDate;
        private TextView roomName;
        private TextView status;
        private FrameLayout frameLayout;
        private TextView addCalendar;

        public DateMessageViewHolder (View itemView) {
            super(itemView);
            meetingDate = (TextView) itemView.findViewById(R.id.meeting_date);
            roomName = (TextView) itemView.findViewById(R.id.room_name);
            status = (TextView) itemView.findViewById(R.id.card_agenda_row_btn_by_favourite);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.main_layout);
            addCalendar = (TextView) itemView.findViewById(R.id.accepted_meeting);
        }

        public TextView getRoomName() {
            return roomName;
        }

        public void setRoomName(TextView roomName) {
            this.roomName = roomName;
        }

        public TextView getMeetingDate() {
            return meetingDate;
        }

        public void setMeetingDate(TextView meetingDate) {
            this.meetingDate = meetingDate;
        }

        public TextView getStatus() {
            return status;
        }

        public void setStatus(TextView status) {
            this.status = status;
        }

        public FrameLayout getFrameLayout() {
            return frameLayout;
        }

        public void setFrameLayout(FrameLayout frameLayout) {
            this.frameLayout = frameLayout;
        }

        public TextView getAddCalendar() {
            return addCalendar;
        }

        public void setAddCalendar(TextView addCalendar) {
            this.addCalendar = addCalendar;
        }
    }

}
