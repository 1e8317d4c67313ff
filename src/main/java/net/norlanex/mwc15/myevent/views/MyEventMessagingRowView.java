package net.norlanex.mwc15.myevent.views;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import net.norlanex.mwc15.networking.restservices.objects.ConversationDAO;
import net.norlanex.mwc15.utils.customviews.CustomFontTextView;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * One row in the My Event conversation list: the other party's photo and name, the last message
 * with its date, and a new-message marker. Tapping the row opens the conversation.
 */
public class MyEventMessagingRowView extends RelativeLayout implements
		View.OnClickListener {
	private final ConversationDAO conversationDao;
	private Context context;
	private UiUtils uiUtils;
	private RelativeLayout rootView;
	private RelativeLayout clickableLayoutMyeventGeneral;
	private ImageView rowMyeventPhoto;
	private ProgressBar myeventRowPhotoProgress;
	private LinearLayout divider;
	private long lastTimestamp;
	private ImageView myeventLinkedinIco;
	private CustomFontTextView myeventRowName;
	private CustomFontTextView myeventRowLastMessage;
	private ImageButton myeventRowIcoExhibitor;
	private CustomImageButton myeventRowIcoNewMessage;
	private String keyToTimestamp;

	private Map<String, Long> timestamps;

	/**
	 * lastTimestamp is the threshold for the new-message marker, and lastItem hides the divider
	 * under the final row. The map is only written, on click.
	 */
	public MyEventMessagingRowView(Context context,
			ConversationDAO conversationDao, boolean lastItem, long lastTimestamp, String keyToTimestamp,Map<String, Long> timestamps) {
		super(context);
		this.context = context;
		this.conversationDao = conversationDao;
		this.lastTimestamp = lastTimestamp;
		this.keyToTimestamp = keyToTimestamp;
		this.timestamps = timestamps;
		this.init(context, lastItem);

	}

	private void init(Context context, boolean lastItem) {
		uiUtils = new UiUtils(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout to this view and returns it, so
		// rootView.findViewById and findViewById search the same tree.
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.myevent_messaging_row, this);
		clickableLayoutMyeventGeneral = (RelativeLayout) rootView
				.findViewById(R.id.clickable_layout_myevent_general);
		clickableLayoutMyeventGeneral.setOnClickListener(this);
		rowMyeventPhoto = (ImageView) rootView
				.findViewById(R.id.row_myevent_photo);
		myeventRowPhotoProgress = (ProgressBar) rootView
				.findViewById(R.id.myevent_row_photo_progress);
		divider = (LinearLayout) rootView.findViewById(R.id.divider_myevent);
		clickableLayoutMyeventGeneral = (RelativeLayout) findViewById(R.id.clickable_layout_myevent_general);
		myeventLinkedinIco = (ImageView) findViewById(R.id.myevent_linkedin_ico);
		myeventRowName = (CustomFontTextView) findViewById(R.id.myevent_row_name);
		myeventRowLastMessage = (CustomFontTextView) findViewById(R.id.myevent_row_last_message);
		myeventRowIcoExhibitor = (ImageButton) findViewById(R.id.myevent_row_ico_exhibitor);
		myeventRowIcoNewMessage = (CustomImageButton) findViewById(R.id.myevent_row_ico_new_message);
		if (lastItem) {
			// INVISIBLE keeps the row height unchanged while dropping the separator under the last
			// row.
			divider.setVisibility(View.INVISIBLE);
		}
		// Runs last, because it needs every view looked up above.
		this.setData();
	}

	/**
	 * true gives the other visitor's first and last names; false gives the other exhibitor's name.
	 */
	private String getNames(boolean visitor) {
		if (visitor) {
			return UiUtils.getCompletName(
					conversationDao.getOtherVisitorFirstNames(),
					conversationDao.getOtherVisitorLastNames());
		} else {
			return conversationDao.getOtherExhibitorName();
		}
	}

	private void setData() {
		if (conversationDao.getOtherVisitorIdLinkedin() != null
				&& !conversationDao.getOtherVisitorIdLinkedin().isEmpty()) {
			this.myeventLinkedinIco.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the row layout keeps its space.
			this.myeventLinkedinIco.setVisibility(View.INVISIBLE);
		}

		long timestamp = conversationDao.getLastTimestamp();

		// The formatted date is wrapped in bold and followed by a space and the message. The message
		// is HTML-escaped, so only the bold markup is parsed as HTML.
		StringBuffer sb = new StringBuffer(
				"<b>".concat(DateConversion.parseMessageDate(
						context,
						timestamp)).concat("</b>"));
		sb.append(" ");
		sb.append(TextUtils.htmlEncode(String.valueOf(conversationDao.getLastMsg())));
		this.myeventRowLastMessage.setText(Html.fromHtml(sb.toString()));
		
		long myVisitorId = UserInfo.getInstance().getId();
		// For type 3 the marker depends only on the timestamp, even when the current user sent the
		// last message. Other types also require the sender to differ from the current user.
		if(conversationDao.getType()==3){
			if(timestamp>lastTimestamp) this.myeventRowIcoNewMessage.setVisibility(View.VISIBLE);
			else this.myeventRowIcoNewMessage.setVisibility(View.INVISIBLE);
		}else if (!(conversationDao.getFromVisitorId() == myVisitorId)  && timestamp > lastTimestamp) {
			this.myeventRowIcoNewMessage.setVisibility(View.VISIBLE);
		} else {
			this.myeventRowIcoNewMessage.setVisibility(View.INVISIBLE);
		}
		// Hidden by default; only the branches that find a from or to exhibitor id show it. If the
		// user is neither the from nor the to visitor, the photo and name keep their layout
		// defaults.
		this.myeventRowIcoExhibitor.setVisibility(View.INVISIBLE);
		if (myVisitorId == conversationDao.getFromVisitorId()) {
			if (conversationDao.getFromExhibitorId() != null) {
				uiUtils.setImage(conversationDao.getOtherVisitorPhotoUrl(),
						rowMyeventPhoto, myeventRowPhotoProgress, 0f, false,
						R.drawable.thumb_contact);
				this.myeventRowIcoExhibitor.setVisibility(View.VISIBLE);
				this.myeventRowName.setText(getNames(true));
			} else if (conversationDao.getOtherExhibitorId() != null) {
				uiUtils.setImage(conversationDao.getOtherExhibitorPhotoUrl(),
						rowMyeventPhoto, myeventRowPhotoProgress, 0f, false,
						R.drawable.thumb_exhibitor);
				this.myeventRowName.setText(getNames(false));
			} else {
				uiUtils.setImage(conversationDao.getOtherVisitorPhotoUrl(),
						rowMyeventPhoto, myeventRowPhotoProgress, 0f, false,
						R.drawable.thumb_contact);
				this.myeventRowName.setText(getNames(true));
			}
		} else if (myVisitorId == conversationDao.getToVisitorId()) {
			if (conversationDao.getToExhibitorId() != null) {
				uiUtils.setImage(conversationDao.getOtherVisitorPhotoUrl(),
						rowMyeventPhoto, myeventRowPhotoProgress, 0f, false,
						R.drawable.thumb_contact);
				this.myeventRowIcoExhibitor.setVisibility(View.VISIBLE);
				this.myeventRowName.setText(getNames(true));
			} else if (conversationDao.getOtherExhibitorId() != null) {
				uiUtils.setImage(conversationDao.getOtherExhibitorPhotoUrl(),
						rowMyeventPhoto, myeventRowPhotoProgress, 0f, false,
						R.drawable.thumb_exhibitor);
				this.myeventRowName.setText(getNames(false));
			} else {
				uiUtils.setImage(conversationDao.getOtherVisitorPhotoUrl(),
						rowMyeventPhoto, myeventRowPhotoProgress, 0f, false,
						R.drawable.thumb_contact);
				this.myeventRowName.setText(getNames(true));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clickable_layout_myevent_general:

	// The analytics event is sent before the messaging screen starts.
	GoogleAnalitycsHelper.sendEvent(getResources().getString(R.string.category_general),
				getResources().getString(
			R.string.my_event_sublanding)
				+ getResources().getString(
			R.string.action_messaging), getResources().getString(
							R.string.label_click),
							AnalitycsApplication.getInstance(getContext()));

			Intent intent = new Intent(context, MessagingActivity.class);
			intent.putExtra("fromVisitorId", conversationDao.getFromVisitorId());
			intent.putExtra("fromExhibitorId",
					conversationDao.getFromExhibitorId());
			intent.putExtra("otherExhibitorId",
					conversationDao.getOtherExhibitorId());
			intent.putExtra("toVisitorId", conversationDao.getToVisitorId());
			intent.putExtra("toExhibitorId",
					conversationDao.getToExhibitorId());
			intent.putExtra("otherVisitorId",
					conversationDao.getOtherVisitorId());
			// Stores a value one past this conversation's last timestamp. If it is later passed
			// back in as lastTimestamp, the strict timestamp > lastTimestamp test fails and the
			// marker stays hidden until a newer message arrives.
			timestamps.put(keyToTimestamp,conversationDao.getLastTimestamp()+1);
			intent.putExtra("fromMyEvent", true);
			context.startActivity(intent);

		}
	}

}
