/*
 * Shows the message thread between the current user and one other visitor or exhibitor, and
 * launches screens to send a message or request a meeting with them. The six participant ids are
 * read from the launching Intent in onResume, so every return to the screen rereads them and
 * fetches the conversation again through NetworkingRestService. conversationParamsObject turns
 * those ids into the request body and is reused by the success handler to name the cache file.
 * Results come back through the onEventMainThread handlers, which fill the list, show an
 * empty-state placeholder or report the error; a saved-profile event enables or disables the two
 * action buttons.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.adapters.MessagingAdapter;
import net.norlanex.mwc15.networking.restservices.cache.CacheManager;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDataDAO;
import net.norlanex.mwc15.networking.restservices.services.NetworkingRestService;
import net.norlanex.mwc15.networking.utils.NetworkingUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingActivity extends NetworkConnectionAwareActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private MessagingAdapter adapter;
    private FrameLayout back;
    private ImageButton newMeeting;
    private ImageButton newMessage;
    private long fromVisitorId;
    private long fromExhibitorId;
    private long otherVisitorId;
    private long otherExhibitorId;
    private long toVisitorId;
    private long toExhibitorId;
    private UserInfo userInfo;
    private ImageView noMessageImageView;
    private TextView noMessageTextView;
    /**
     * Read from an Intent extra with a default of true; when false, the new-message and
     * new-meeting buttons do nothing on click.
     */
    boolean isVisitorNetworkingEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);
        userInfo = UserInfo.getInstance(this);
        findViews();
    }

    /**
     * Find the views
     */
    private void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        noMessageImageView = (ImageView) findViewById(R.id.no_message_image);
        noMessageTextView = (TextView) findViewById(R.id.no_message_text);
        // The spinner shows until the first conversation response or error arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        newMeeting = (ImageButton) findViewById(R.id.ic_message_new_meeting);
        newMessage = (ImageButton) findViewById(R.id.ic_message_new_message);
        newMeeting.setOnClickListener(this);
        newMessage.setOnClickListener(this);

        back = (FrameLayout) findViewById(R.id.conversation_header).findViewById(R.id.back_container);
        back.setOnClickListener(this);
        isVisitorNetworkingEnabled = getIntent().getBooleanExtra("visitorNetworkingEnabled", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the ids here and calling the service on every resume reloads the conversation
        // whenever the screen returns to the foreground.
        fromVisitorId = getIntent().getLongExtra("fromVisitorId", -1);
        fromExhibitorId = getIntent().getLongExtra("fromExhibitorId", -1);
        otherVisitorId = getIntent().getLongExtra("otherVisitorId", -1);
        otherExhibitorId = getIntent().getLongExtra("otherExhibitorId", -1);
        toVisitorId = getIntent().getLongExtra("toVisitorId", -1);
        toExhibitorId = getIntent().getLongExtra("toExhibitorId", -1);

        makeServiceCall();
    }

    private void makeServiceCall() {
        mProgressBar.setVisibility(View.VISIBLE);
        NetworkingRestService restService = new NetworkingRestService(this);
        restService.getConversation(conversationParamsObject());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        //This two buttons will take you to the next Activity
        if (id == R.id.ic_message_new_message && isVisitorNetworkingEnabled) {
            if (userInfo.isNetworkingEnabled()) {
                intent = new Intent(this, SendMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // All six ids are passed on under the same extra names they were read from.
                intent.putExtra("fromVisitorId", fromVisitorId);
                intent.putExtra("fromExhibitorId", fromExhibitorId);
                intent.putExtra("otherExhibitorId", otherExhibitorId);
                intent.putExtra("otherVisitorId", otherVisitorId);
                intent.putExtra("toVisitorId", toVisitorId);
                intent.putExtra("toExhibitorId", toExhibitorId);
                startActivity(intent);
            } else {
                NetworkingUtils.displayInformativeDialog(this);
            }
        } else if (id == R.id.ic_message_new_meeting && isVisitorNetworkingEnabled) {
            if (userInfo.isNetworkingEnabled()) {
                intent = new Intent(this, MeetingRequestActivity.class);
                intent.putExtra("visitorId", otherVisitorId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // MeetingRequestActivity reads these same six extras with getLongExtra in
                // sendMeetingParamsObject.
                intent.putExtra("fromVisitorId", fromVisitorId);
                intent.putExtra("fromExhibitorId", fromExhibitorId);
                intent.putExtra("otherExhibitorId", otherExhibitorId);
                intent.putExtra("otherVisitorId", otherVisitorId);
                intent.putExtra("toVisitorId", toVisitorId);
                intent.putExtra("toExhibitorId", toExhibitorId);
                startActivity(intent);
            } else {
                NetworkingUtils.displayInformativeDialog(this);
            }
        } else if (id == R.id.back_container) {
            finish();
        }
    }


    /**
     * Handle the service response for a conversation
     */
    public void onEventMainThread(final UIThreadConversationResponseEvent uiThreadConversationResponseEvent) {
        //Updating cache so next time the conversation element will be
        //in the cache
        Gson gson = new Gson();
        // Cache file name is "<CONVERSATION_FILE>_<visitorId>_<otherVisitorId>" of the request, or
        // "<CONVERSATION_FILE>_<visitorId>__<otherExhibitorId>" with an exhibitor, the name
        // NetworkingRestService reads it under. For example, user 12 with 34 gives "<prefix>_12_34",
        // with exhibitor 56 "<prefix>_12__56".
        String responseJson = gson.toJson(uiThreadConversationResponseEvent.getResponse());

        // Params are rebuilt from the current id fields, so they match the request just made as
        // long as onResume has not changed them since.
        JSONObject params = conversationParamsObject().optJSONObject("params");
        String visitorId = params.optString("visitorId");
        // If otherExhibitorId is absent too, optString yields an empty string and this part
        // becomes just "_".
        String otherVisitorId = params.optString("otherVisitorId", "_" + params.optString("otherExhibitorId"));
        String fileName = getString(R.string.CONVERSATION_FILE).concat("_").concat(visitorId).concat("_").concat(otherVisitorId);
        CacheManager.storeJson(this, fileName, responseJson);

        mProgressBar.setVisibility(View.GONE);
        NetworkingResponseDataDAO data = uiThreadConversationResponseEvent.getResponse().getResponseData();
        // A null message list and an empty one both lead to the placeholder.
        if (data.getMessages() != null && data.getMessages().size() != 0) {
            adapter = new MessagingAdapter(this, uiThreadConversationResponseEvent.getResponse().getResponseData());
            mRecyclerView.setAdapter(adapter);
            // Opens the list at its last item, index getItemCount() - 1.
            mRecyclerView.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
            mRecyclerView.setVisibility(View.VISIBLE);
            noMessageImageView.setVisibility(View.GONE);
            noMessageTextView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            noMessageImageView.setVisibility(View.VISIBLE);
            noMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handle the service error response
     */

    public void onEventMainThread(final UIThreadConversationErrorEvent uiThreadConversationErrorEvent) {
        // 1001 closes the screen with a conversation-not-available notice; 303 keeps it open with
        // a sender-equals-receiver notice; other codes go to the opt-in handler with no callback.
        if (uiThreadConversationErrorEvent.getResponse().getResponseData().getCode() == 1001) {
            finish();
            Toast.makeText(this, getString(R.string.conversation_not_available), Toast.LENGTH_SHORT).show();
        } else if (uiThreadConversationErrorEvent.getResponse().getResponseData().getCode() == 303) {
            Toast.makeText(this, getString(R.string.sender_receiver_are_equal), Toast.LENGTH_SHORT).show();
        } else {
            NetworkingUtils.handleOptInError(
                this,
                uiThreadConversationErrorEvent.getResponse(),
                null
            );
        }
        // Every error path hides the spinner and shows the empty placeholder, whatever the code.
        mProgressBar.setVisibility(View.GONE);
        noMessageImageView.setVisibility(View.VISIBLE);
        noMessageTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Handle the response after the user profile (opt-in) has been saved
     */

    public void onEventMainThread(final UIThreadSaveUserProfileResponseEvent event) {
        boolean isEnabled = false;
        // Both flags must be true: the user's own networking setting, just saved, and the visitor
        // flag from the Intent.
        if (userInfo.isNetworkingEnabled() && isVisitorNetworkingEnabled) {
            isEnabled = true;
        }
        // Disabled buttons also switch to the "_off" drawables, and enabled ones switch back.
        newMeeting.setEnabled(isEnabled);
        newMessage.setEnabled(isEnabled);
        if (!isEnabled) {
            newMeeting.setBackgroundResource(R.drawable.ic_message_new_meeting_off);
            newMessage.setBackgroundResource(R.drawable.ic_message_new_message_off);
        } else {
            newMeeting.setBackgroundResource(R.drawable.ic_message_new_meeting);
            newMessage.setBackgroundResource(R.drawable.ic_message_new_message);
        }
    }


    /**
     * Generate the JSONObject for the rest service
     */
    private JSONObject conversationParamsObject() {
        JSONObject postObject = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            /*If both* ids(*toExhibitor and *fromExhibitor) are equal to -1 there is no exhibitor in the
            conversation (visitor to visitor conversation)*/
            if (toExhibitorId == -1 && fromExhibitorId == -1) {
                /*Let's check if the *toVisitorid is equal to the actual userid, if that is true we will send
                this id in the field 'visitorId' and the other(*fromVisitor) will go as an 'otherVisitorId'*/
                if (UserInfo.getInstance().getId() == toVisitorId) {
                    // Example with both exhibitor ids -1 and fromVisitorId 12, toVisitorId 34:
                    // user 34 gives visitorId 34 and otherVisitorId 12, while user 12 takes the
                    // else branch and gives visitorId 12 and otherVisitorId 34.
                    params.putOpt("visitorId", toVisitorId);
                    params.putOpt("otherVisitorId", fromVisitorId);
                } else {
                    /*
                     * If the previous comparation is false is that the actual userId is another one,
                     * so we will send this id in the field 'visitorId' and the other in the field 'otherVisitorId'
                     * */
                    params.putOpt("visitorId", fromVisitorId);
                    params.putOpt("otherVisitorId", toVisitorId);
                }
            }
            /*
             * Here we have a *fromVisitor and *toExhibitor
             */
            if (toExhibitorId > 0) {
                //We assume that we have only one *toExhibitorId
                params.putOpt("otherExhibitorId", toExhibitorId);
                // With toExhibitorId 56 the body is visitorId = fromVisitorId and otherExhibitorId
                // 56, whatever the current user's id.
                params.putOpt("visitorId", fromVisitorId);
            }
            /*
             * Here we have a *toVisitor and *fromExhibitor
             */
            if (fromExhibitorId > 0) {
                //We assume that we have only one *fromExhibitorId
                params.putOpt("otherExhibitorId", fromExhibitorId);
                // If both exhibitor ids are positive, this block runs last and replaces both keys.
                // If neither id is positive and they are not both -1, no branch matches and params
                // stays empty.
                params.putOpt("visitorId", toVisitorId);
            }

            /* *Ids < 0 mean that it is nonexistent, *Ids > 0 are valid ids*/
              postObject.putOpt("params", params);
        } catch (JSONException e) {
            // On a JSON failure the object built so far is still returned.
            e.printStackTrace();
        }
        return postObject;
    }

    @Override
    protected String getKPIScreenAction() {
        // Action name this screen supplies to the KPI hooks of the base activity.
        return getString(R.string.nwk_messaging);
    }

    @Override
    protected String getKPIScreenLabel() {
        // No KPI label is given for this screen.
        return null;
    }

}
