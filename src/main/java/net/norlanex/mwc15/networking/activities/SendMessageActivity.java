/*
 * Composes and sends one networking message, then writes the result into the local conversation
 * caches. Sender and recipient visitor and exhibitor ids come from the launching intent. The done
 * button validates both text fields and posts a JSON payload whose from and to keys depend on
 * which side the signed-in user is on. Success writes the conversation file, its timestamp and the
 * status list, then closes the screen; an error restores the done button and shows a toast or the
 * opt-in flow.
 */
package net.norlanex.mwc15.networking.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.dialogs.ToggleNetworkingFragment;
import net.norlanex.mwc15.networking.helper.MessagingUtils;
import net.norlanex.mwc15.networking.profilerest.ProfileRestService;
import net.norlanex.mwc15.networking.restservices.cache.CacheManager;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMessageErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMessageResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.ConversationDAO;
import net.norlanex.mwc15.networking.restservices.objects.ConversationStatusDAO;
import net.norlanex.mwc15.networking.restservices.objects.MessageDAO;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDataDAO;
import net.norlanex.mwc15.networking.restservices.services.NetworkingRestService;
import net.norlanex.mwc15.networking.utils.NetworkingUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends NetworkConnectionAwareActivity implements View.OnClickListener {

	private EditText subject;
	private EditText message;
	private FrameLayout back;
	private ImageButton done;
	private ProgressBar progressBar;
	private TextView headerTitle;
	// Extra objects from intent
	private long fromVisitorId;
	/**
	 * Each id defaults to -1 when its extra is absent; exhibitor ids are only used when greater
	 * than zero, so a missing extra reads as no exhibitor.
	 */
	private long fromExhibitorId;
	private long otherVisitorId;
	private long otherExhibitorId;
	private long toVisitorId;
	private long toExhibitorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// Must follow setContentView, since the header and fields are looked up in the inflated
		// layout.
		findViews();
	}

	private void findViews() {
		View header = findViewById(R.id.header_send_message_id);
		back = (FrameLayout) header.findViewById(R.id.back_container);
		done = (ImageButton) header.findViewById(R.id.done_btn);
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		headerTitle = (TextView) header.findViewById(R.id.header_title);
		progressBar = (ProgressBar) header.findViewById(R.id.done_progress);
		subject = (EditText) findViewById(R.id.subject_text);
		message = (EditText) findViewById(R.id.message_text);
		headerTitle.setText(getString(R.string.sendmessage_header_title));
		fromVisitorId = getIntent().getLongExtra("fromVisitorId", -1);
		fromExhibitorId = getIntent().getLongExtra("fromExhibitorId", -1);
		otherVisitorId = getIntent().getLongExtra("otherVisitorId", -1);
		otherExhibitorId = getIntent().getLongExtra("otherExhibitorId", -1);
		toVisitorId = getIntent().getLongExtra("toVisitorId", -1);
		toExhibitorId = getIntent().getLongExtra("toExhibitorId", -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_container:
				finish();
				break;
			case R.id.done_btn:
				checkValues();
				break;
			default:
				break;
		}
	}

	/**
	 * Check that there is values in the form and create the json to call the services and message back
	 */
	private void checkValues() {
		String optSubject = subject.getText().toString();
		String optMessage = this.message.getText().toString();

		// Both fields must be non-empty; the strings are compared to "" without trimming, so
		// whitespace-only text passes.
		if (!"".equals(optSubject) && !"".equals(optMessage)) {
			// Hiding the done button behind the spinner blocks a second post until the error
			// handler restores it; on success the activity finishes instead.
			progressBar.setVisibility(View.VISIBLE);
			done.setVisibility(View.INVISIBLE);
			NetworkingRestService restService = new NetworkingRestService(this);
			restService.postMessage(sendMessageParamsObject(optSubject, optMessage));
			// GoogleAnalitycs
			GoogleAnalitycsHelper.sendEvent(getString(R.string.category_networking), getString(R.string.action_nwk_msg_send_button),
					getString(R.string.label_click), AnalitycsApplication.getInstance(this));
		} else {
			Toast.makeText(this, getString(R.string.empty_fields), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Prepare the json object to send the message
	 * @return JSONObject
	 */
	private JSONObject sendMessageParamsObject(String newSubject, String newMessage) {
		JSONObject params = new JSONObject();
		try {
			params.putOpt("subject", newSubject);
			params.putOpt("body", newMessage);
			// The sender visitor is always the signed-in user, and direction comes from matching
			// that id against the intent ids. When replying (user equals toVisitorId), the message
			// is sent as toExhibitorId and addressed to fromExhibitorId or fromVisitorId. When
			// starting (user equals fromVisitorId), it is sent as fromExhibitorId and addressed to
			// toExhibitorId or toVisitorId. Example: user 7, fromVisitorId 7, toVisitorId 9,
			// toExhibitorId -1 gives fromVisitor 7 and toVisitor 9.
			params.putOpt("fromVisitor", UserInfo.getInstance().getId());
			if (UserInfo.getInstance().getId() == toVisitorId && toExhibitorId > 0) {
				params.putOpt("fromExhibitor", toExhibitorId);
			}
			if (UserInfo.getInstance().getId() == fromVisitorId && fromExhibitorId > 0) {
				params.putOpt("fromExhibitor", fromExhibitorId);
			}
			// If the user matches neither intent visitor id, the payload carries only subject,
			// body and fromVisitor, with no recipient key.
			if (UserInfo.getInstance().getId() == toVisitorId) {
				if (fromExhibitorId > 0) {
					params.putOpt("toExhibitor", fromExhibitorId);
				} else {
					params.putOpt("toVisitor", fromVisitorId);
				}
			}
			if (UserInfo.getInstance().getId() == fromVisitorId) {
				if (toExhibitorId > 0) {
					params.putOpt("toExhibitor", toExhibitorId);
				} else {
					params.putOpt("toVisitor", toVisitorId);
				}
			}

		} catch (JSONException e) {
			// A JSONException leaves only the keys put so far; the partly filled object is still
			// returned and posted.
			e.printStackTrace();
		}
		return params;
	}

	/*
		Successfully message sent, save it in cache and finish the activity
	 */
	public void onEventMainThread(UIThreadSendMessageResponseEvent message) {
		NetworkingResponseDataDAO conversation = message.getResponse().getResponseData();
		Gson gson = new Gson();
		String json = gson.toJson(conversation);
		String userVisitorId = Long.toString(UserInfo.getInstance().getId());
		String otherVisitorId = Long.toString(UserInfo.getInstance().getId() == toVisitorId ? fromVisitorId : toVisitorId);
		// The other party is whichever intent visitor id is not the user. With user 9,
		// fromVisitorId 7 and toVisitorId 9, the file name is the CONVERSATION_FILE string
		// followed by _9_7.
		String fileName = getString(R.string.CONVERSATION_FILE).concat("_").concat(userVisitorId).concat("_").concat(otherVisitorId);
		String conversationKey = MessagingUtils.getConversationKey(conversation, UserInfo.getInstance().getId());
		// Set as timestamp the response from the webservice
		MessagingUtils.updateTimestamp(this, conversationKey, message.getResponse().getTimestamp() + 1);
		CacheManager.storeJson(this, fileName, json);
		// Update conversation status with the last message
		int length = message.getResponse().getResponseData().getMessages().size();
		// An empty message list skips the status update, leaving the cached conversation list as
		// it was; otherwise the last message in the list is used.
		if (length > 0) {
			updateConversationStatus(message.getResponse().getResponseData().getMessages().get(length - 1),
					message.getResponse().getResponseData());
		}
		Toast.makeText(this, getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();
		finish();
	}

	 /*
		Error in the response, show proper toast to the user
	 */
	public void onEventMainThread(UIThreadSendMessageErrorEvent error) {
		// First, so the user can retry on every error path, even where the opt-in handler below
		// fails on a null response.
		progressBar.setVisibility(View.INVISIBLE);
		done.setVisibility(View.VISIBLE);
		// Code 303 gets its own toast. A null response or null response data falls through to the
		// opt-in handler, so nothing null is dereferenced here.
		if (error.getResponse() != null && error.getResponse().getResponseData() != null && error.getResponse().getResponseData().getCode() == 303) {
			Toast.makeText(this, getString(R.string.sender_receiver_are_equal), Toast.LENGTH_SHORT).show();
		} else {
			NetworkingUtils.handleOptInError(this, error.getResponse(), new ToggleNetworkingFragment.NetworkingDialogCallback() {

				// On acceptance, networking is enabled on the shared UserInfo, persisted to
				// preferences and then saved through the profile service; cancelling does nothing.
				@Override
				public void onAcceptedDialog() {
					UserInfo user = UserInfo.getInstance();
					user.setNetworkingEnabled(true);
					user.persistInPreferencesJson(getBaseContext());
					ProfileRestService profileRestService = new ProfileRestService(getBaseContext());
					profileRestService.saveUserInfo();
				}

				@Override
				public void onCanceledDialog() {

				}
			});
		}
	}

	/**
	 * Keeps the cached conversation list at one entry per recipient visitor, newest first. An
	 * empty cache string starts a fresh status, any entry for the same toVisitor is removed, and
	 * the new entry goes to index 0. Elements is then reset to the list size, which
	 * searchMessageIndex uses as its loop bound.
	 */
	private void updateConversationStatus(MessageDAO message, NetworkingResponseDataDAO netResponse) {
		String jsonStatus = CacheManager.retrieveJson(this, getString(R.string.CONVERSATION_STATUS_FILE));
		ConversationStatusDAO status;
		if (jsonStatus.equals("")) {
			status = CacheManager.createConversationStatus();
		} else {
			Gson gson = new Gson();
			status = gson.fromJson(jsonStatus, ConversationStatusDAO.class);
		}
		int index = searchMessageIndex(message.getToVisitor(), status);
		if (index >= 0) {
			status.getResponseData().remove(index);
		}
		status.getResponseData().add(0, fromMessageToConversation(message, netResponse));
		status.setElements(status.getResponseData().size());
		Gson gson = new Gson();
		jsonStatus = gson.toJson(status);
		CacheManager.storeJson(this, getString(R.string.CONVERSATION_STATUS_FILE), jsonStatus);
	}

	/**
	 * Nullable message fields are copied only when present, so absent ones keep the
	 * ConversationDAO defaults. The other visitor is the message recipient, with names and photo
	 * taken from the response's toVisitor, and the total is the size of the whole returned message
	 * list.
	 */
	private ConversationDAO fromMessageToConversation(MessageDAO msg, NetworkingResponseDataDAO netResponse) {
		ConversationDAO conversation = new ConversationDAO();
		if (msg.getToExhibitor() != null) {
			conversation.setToExhibitorId(msg.getToExhibitor());
		}
		conversation.setTotalMessases(netResponse.getMessages().size());
		if (msg.getToVisitor() != null) {
			conversation.setToVisitorId(msg.getToVisitor());
			conversation.setOtherVisitorId(msg.getToVisitor());
			conversation.setOtherVisitorLastNames(netResponse.getToVisitor().getLastNames());
			conversation.setOtherVisitorFirstNames(netResponse.getToVisitor().getFirstNames());
		}
		if (msg.getType() != null) {
			conversation.setType(msg.getType().intValue());
		}
		if (msg.getFromExhibitor() != null) {
			conversation.setFromExhibitorId(msg.getFromExhibitor());
		}
		if (msg.getModifiedDate() != null) {
			conversation.setLastTimestamp(msg.getModifiedDate());
		}
		if (netResponse.getToVisitor() != null) {
			conversation.setOtherVisitorPhotoUrl(netResponse.getToVisitor().getPhotoUrl());
		}
		if (msg.getFromVisitor() != null) {
			conversation.setFromVisitorId(msg.getFromVisitor());
		}
		conversation.setOtherExhibitorId(netResponse.getToExhibitorId());
		conversation.setLastMsg(msg.getBody());
		return conversation;
	}

	/**
	 * Returns the first index whose toVisitorId equals toVisitor, or -1. A null toVisitor never
	 * matches, so the caller then only prepends. Scans getElements() entries, which must not
	 * exceed the list size.
	 */
	private int searchMessageIndex(Long toVisitor, ConversationStatusDAO status) {
		for (int i = 0; i < status.getElements(); i++) {
			if (toVisitor != null && toVisitor.equals(status.getResponseData().get(i).getToVisitorId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Screen action for the base activity's KPI hooks, taken from a string resource; the label
	 * below is empty.
	 */
	@Override
	protected String getKPIScreenAction() {
		return getString(R.string.nwk_msg_send);
	}

	@Override
	protected String getKPIScreenLabel() {
		return "";
	}
}
