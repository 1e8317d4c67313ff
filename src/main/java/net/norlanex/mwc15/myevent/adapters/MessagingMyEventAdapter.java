package net.norlanex.mwc15.myevent.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Map;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.activities.MessagingActivity;
import net.norlanex.mwc15.networking.helper.MessagingUtils;
import net.norlanex.mwc15.networking.restservices.objects.ConversationDAO;
import net.norlanex.mwc15.networking.restservices.objects.ConversationStatusDAO;
import net.norlanex.mwc15.utils.customviews.CustomFontTextView;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Adapter for Messaging option view
 */
public class MessagingMyEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The adapter reads rows from this DAO's response data by position, and that list also sets
     * the item count.
     */
    private ConversationStatusDAO conversationStatusDAO;
    private Context mContext;
    /**
     * Maps a conversation key to the timestamp of the last message already seen. A row gets the
     * new-message icon only when its last message is newer than this value. Clicking a row writes
     * into this map, which is the same map passed to the constructor.
     */
    private Map<String,Long> conversationsStamp;
    private static final String TAG = "MessagingMEAdapter";

    private long userInfoId;

    /**
     * Overwritten on every bind, so it holds the key of the most recently bound row, not of any
     * particular row.
     */
    String conversationKey = null;
    private UiUtils uiUtils;


    /**
     * A null timestamps map makes the badge rule compare against Long.MIN_VALUE, so nearly every
     * row counts as new.
     */
    public MessagingMyEventAdapter(Context context, ConversationStatusDAO conversationStatusDAO, Map<String,Long> timestamps) {
        this.uiUtils = new UiUtils(context);
        this.conversationStatusDAO = conversationStatusDAO;
        this.mContext = context;
        this.conversationsStamp = timestamps;

    }

    /**
     * It creates a row view for each list element.
     *
     * @param parent   recycler view's viewgroup
     * @param viewType view type (For further improve)
     * @return RecyclerView.ViewHolder messageViewHolder with detail view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myevent_messaging_row, parent, false);
        RecyclerView.ViewHolder messageViewHolder = new MessageViewHolder(view);
        return messageViewHolder;
    }


    /**
     * Binds each row element to its view holder data.
     *
     * @param holder   View holder reference to get the views referenced.
     * @param position The local object's position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The position must be valid for getResponseData(), which getItemCount guarantees while
        // the list is unchanged.
        final ConversationDAO conversationDao = conversationStatusDAO.getResponseData().get(position);
        // Read on every bind, so rows follow the current user id.
        userInfoId = UserInfo.getInstance().getId();

        MessageViewHolder detailHolder = (MessageViewHolder) holder;

        // The LinkedIn icon needs a non-null, non-empty id. INVISIBLE keeps its layout space.
        if (conversationDao.getOtherVisitorIdLinkedin() != null && !conversationDao.getOtherVisitorIdLinkedin().isEmpty()) {
            detailHolder.myeventLinkedinIco.setVisibility(View.VISIBLE);
        } else {
            detailHolder.myeventLinkedinIco.setVisibility(View.INVISIBLE);
        }


        long messageTimestamp = conversationDao.getLastTimestamp();

        // The date is bolded and the whole line goes through Html.fromHtml. The message is
        // HTML-escaped, so only the bold markup is parsed and the message shows as plain text.
        String boldDate = "<b>".concat(DateConversion.parseMessageDate(mContext, messageTimestamp)).concat("</b>");

        StringBuffer lastMessageTextStringBuffer = new StringBuffer(boldDate);
        lastMessageTextStringBuffer.append(" ");
        lastMessageTextStringBuffer.append(TextUtils.htmlEncode(String.valueOf(conversationDao.getLastMsg())));
        detailHolder.myeventRowLastMessage.setText(Html.fromHtml(lastMessageTextStringBuffer.toString()));

        // This visibility is overwritten below, where the icon is hidden and then shown again only
        // in the exhibitor cases.
        if (conversationDao.getToExhibitorId() != null) {
            detailHolder.myeventRowIcoExhibitor.setVisibility(View.VISIBLE);
        } else {
            detailHolder.myeventRowIcoExhibitor.setVisibility(View.INVISIBLE);
        }

        conversationKey = MessagingUtils.getConversationKey(conversationDao,userInfoId);
        long lastTimestamp;
        // With no stored stamp, Long.MIN_VALUE makes any real message timestamp count as newer.
        if(conversationsStamp != null && conversationsStamp.containsKey(conversationKey)){
            lastTimestamp = conversationsStamp.get(conversationKey);

        }else {
            lastTimestamp = Long.MIN_VALUE;
        }

        // Type 3 rows show the badge whenever the message is newer. Other rows also require that
        // the last message was not sent by this user.
        if(conversationDao.getType()== 3) {
            if(messageTimestamp > lastTimestamp){
                detailHolder.myeventRowIcoNewMessage.setVisibility(View.VISIBLE);
            } else {
                detailHolder.myeventRowIcoNewMessage.setVisibility(View.INVISIBLE);
            }
        } else
            if(conversationDao.getFromVisitorId() != userInfoId && messageTimestamp > lastTimestamp){
            detailHolder.myeventRowIcoNewMessage.setVisibility(View.VISIBLE);
        } else {
            detailHolder.myeventRowIcoNewMessage.setVisibility(View.INVISIBLE);
        }

        // Reset first because holders are recycled. Only the exhibitor branches below show the
        // icon again.
        detailHolder.myeventRowIcoExhibitor.setVisibility(View.INVISIBLE);
// This method analysis which of the attributes ontains the user id. If it is not the visitor, so it belongs to exhibitor.
        long myVisitorId = UserInfo.getInstance().getId();

        // The current user is either the sender or the recipient. If neither matches, photo and
        // name are not set on this bind.
        if (myVisitorId == conversationDao.getFromVisitorId()) {

            // Sent from an exhibitor: show the other visitor, marked with the exhibitor icon.
            if (conversationDao.getFromExhibitorId() != null) {


                uiUtils.setImage(conversationDao.getOtherVisitorPhotoUrl(),
                        detailHolder.rowMyeventPhoto, detailHolder.myeventRowPhotoProgress, 0.0f,
                        false, R.drawable.thumb_contact);
                detailHolder.myeventRowIcoExhibitor.setVisibility(View.VISIBLE);
                detailHolder.myeventRowName.setText(getNames(conversationDao,true));

            } else {
                //fromType visitor
                if (conversationDao.getOtherExhibitorId() != null) { //toType exhibitor
                    uiUtils.setImage(conversationDao.getOtherExhibitorPhotoUrl(),
                            detailHolder.rowMyeventPhoto, detailHolder.myeventRowPhotoProgress, 0.0f,
                            false, R.drawable.thumb_exhibitor);
                    detailHolder.myeventRowName.setText(getNames(conversationDao,false));
                } else { //toType visitor

                    uiUtils.setImage(conversationDao.getOtherVisitorPhotoUrl(),
                            detailHolder.rowMyeventPhoto, detailHolder.myeventRowPhotoProgress,
                            0.0f, false, R.drawable.thumb_contact);
                    detailHolder.myeventRowName.setText(getNames(conversationDao,true));
                }
            }

        } else {
            if (myVisitorId == conversationDao.getToVisitorId()) {
                // Received as an exhibitor: show the other visitor, marked with the exhibitor
                // icon.
                if (conversationDao.getToExhibitorId() != null) {//fromType exhibitor

                    uiUtils.setImage(conversationDao.getOtherVisitorPhotoUrl(),
                            detailHolder.rowMyeventPhoto, detailHolder.myeventRowPhotoProgress,
                            0.0f, false, R.drawable.thumb_contact);
                    detailHolder.myeventRowIcoExhibitor.setVisibility(View.VISIBLE);
                    detailHolder.myeventRowName.setText(getNames(conversationDao,true));
                } else {

                    if (conversationDao.getOtherExhibitorId() != null) {
                        uiUtils.setImage(conversationDao.getOtherExhibitorPhotoUrl(),
                                detailHolder.rowMyeventPhoto, detailHolder.myeventRowPhotoProgress,
                                0.0f,false, R.drawable.thumb_exhibitor);
                        detailHolder.myeventRowName.setText(getNames(conversationDao,false));

                    } else {

                        uiUtils.setImage(conversationDao.getOtherVisitorPhotoUrl(),
                                detailHolder.rowMyeventPhoto, detailHolder.myeventRowPhotoProgress,
                                0.0f, false, R.drawable.thumb_contact);
                        detailHolder.myeventRowName.setText(getNames(conversationDao,true));
                    }

                }

            }
        }

        // No divider under the last row.
        if (position == (conversationStatusDAO.getResponseData().size() - 1)) {
            detailHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            detailHolder.divider.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, replacing the one from the holder's previous row.
        detailHolder.clickableLayoutMyeventGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalitycsHelper.sendEvent(mContext.getString(R.string.category_general),
                        mContext.getString(R.string.my_event_messaging_list) + mContext.getString(R.string.action_messaging),
                        mContext.getString(R.string.label_click)
                        , AnalitycsApplication.getInstance(mContext));

                Intent myConversationIntent = new Intent(mContext, MessagingActivity.class);
                // These extra names are the keys MessagingActivity receives.
                myConversationIntent.putExtra("fromVisitorId", conversationDao.getFromVisitorId());
                myConversationIntent.putExtra("fromExhibitorId", conversationDao.getFromExhibitorId());
                myConversationIntent.putExtra("otherExhibitorId", conversationDao.getOtherExhibitorId());
                myConversationIntent.putExtra("toVisitorId", conversationDao.getToVisitorId());
                myConversationIntent.putExtra("toExhibitorId", conversationDao.getToExhibitorId());
                myConversationIntent.putExtra("otherVisitorId", conversationDao.getOtherVisitorId());

                // Recomputed here because the conversationKey field may already belong to a row
                // bound later.
                String mConversationKey = MessagingUtils.getConversationKey(conversationDao,userInfoId);

                if(mConversationKey != null){
                    // Storing last timestamp + 1 marks the conversation as seen. For example, a
                    // timestamp of 1000 stores 1001, and 1000 > 1001 is false, so the badge stays
                    // off until a newer message arrives.
                    conversationsStamp.put(mConversationKey,conversationDao.getLastTimestamp()+1);
                }

                mContext.startActivity(myConversationIntent);

            }

        });

    }

    /**
     * It returns the count of list elements.
     *
     * @return int count
     */
    @Override
    public int getItemCount() {

        // Zero rows when the DAO or its response data is null.
        int count = 0;

        if ((conversationStatusDAO != null) && (conversationStatusDAO.getResponseData() != null)) {
            count = (conversationStatusDAO.getResponseData().size());
        }
        return count;
    }

    /**
     * Visitors are shown as first plus last names; otherwise the exhibitor name is used.
     */
    private String getNames(ConversationDAO conversationDAO,boolean isVisitor){


        if(isVisitor){
            return UiUtils.getCompletName(conversationDAO.getOtherVisitorFirstNames(),conversationDAO.getOtherVisitorLastNames());
        } else {
            return conversationDAO.getOtherExhibitorName();
        }

    }

    /**
     * Class contains the views to be set with the object data.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView rowMyeventPhoto;
        private ProgressBar myeventRowPhotoProgress;
        private LinearLayout divider;
        private RelativeLayout clickableLayoutMyeventGeneral;
        private ImageView myeventLinkedinIco;
        private CustomFontTextView myeventRowName;
        private CustomFontTextView myeventRowLastMessage;
        private ImageButton myeventRowIcoExhibitor;
        private CustomImageButton myeventRowIcoNewMessage;

        /**
         * The Constructor only needs the view layout reference of the row.
         *
         * @param itemView the view layout reference
         */
        public MessageViewHolder(View itemView) {
            // Views are looked up once per holder and reused on every bind.
            super(itemView);
            clickableLayoutMyeventGeneral = (RelativeLayout) itemView.findViewById(R.id.clickable_layout_myevent_general);
            rowMyeventPhoto = (ImageView) itemView.findViewById(R.id.row_myevent_photo);
            myeventRowPhotoProgress = (ProgressBar) itemView.findViewById(R.id.myevent_row_photo_progress);
            divider = (LinearLayout) itemView.findViewById(R.id.divider_myevent);
            this.clickableLayoutMyeventGeneral = (RelativeLayout) itemView.findViewById(R.id.clickable_layout_myevent_general);
            this.myeventLinkedinIco = (ImageView) itemView.findViewById(R.id.myevent_linkedin_ico);
            this.myeventRowName = (CustomFontTextView) itemView.findViewById(R.id.myevent_row_name);
            this.myeventRowLastMessage = (CustomFontTextView) itemView.findViewById(R.id.myevent_row_last_message);
            this.myeventRowIcoExhibitor = (ImageButton) itemView.findViewById(R.id.myevent_row_ico_exhibitor);
            this.myeventRowIcoNewMessage = (CustomImageButton) itemView.findViewById(R.id.myevent_row_ico_new_message);


        }
    }

}
