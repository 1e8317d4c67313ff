/*
 * Shows one meeting request passed in through Intent extras and lets the user accept or decline
 * it. onCreate reads the message and four participant objects, looks up the views, fills them,
 * then sets which buttons are enabled; findViews must run first because the other two use its view
 * fields. A button tap posts a status update through NetworkingRestService, and the outcome comes
 * back through the two onEventMainThread handlers. On success the activity closes; on error the
 * buttons come back. fillViews also sets isExhibitor, which onClick reads to pick the analytics
 * label.
 */
package net.norlanex.mwc15.networking.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.helper.MessagingUtils;
import net.norlanex.mwc15.networking.helper.NetworkingHelper;
import net.norlanex.mwc15.networking.restservices.events.UIThreadUpdateMeetingErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadUpdateMeetingResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.FromExhibitorDAO;
import net.norlanex.mwc15.networking.restservices.objects.FromVisitorDAO;
import net.norlanex.mwc15.networking.restservices.objects.MessageDAO;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDAO;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDataDAO;
import net.norlanex.mwc15.networking.restservices.objects.ToExhibitorDAO;
import net.norlanex.mwc15.networking.restservices.objects.ToVisitorDAO;
import net.norlanex.mwc15.networking.restservices.services.NetworkingRestService;
import net.norlanex.mwc15.networking.utils.NetworkingUtils;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailActivity extends BusActivity implements View.OnClickListener {
    private MessageDAO message;
    private FromExhibitorDAO fromExhibitor;
    private ToExhibitorDAO toExhibitor;
    private ToVisitorDAO toVisitor;
    private FromVisitorDAO fromVisitor;
    /**
     * Set to true by fillViews whenever the shown contact is an exhibitor; read only for the
     * analytics label in onClick.
     */
    private boolean isExhibitor = false;
    private TextView meetingStatus;
    private TextView meetingTitle;
    private TextView meetingSentDate;
    private ImageView contactImage;
    private TextView fromName;
    private TextView fromJobTitle;
    private TextView meetingDate;
    private TextView meetingTime;
    private TextView meetingLocation;
    private TextView meetingDescription;
    private ImageButton accept;
    private ImageButton decline;
    private FrameLayout back;
    private ProgressBar contactProgress;
    private ProgressBar acceptProgress;
    private ProgressBar declineProgress;
    private UserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        userInfo = UserInfo.getInstance();
        // getSerializableExtra returns null for a missing key. The "message" extra is required,
        // since fillViews and enableUpdateButtons dereference it without a check. The participant
        // extras are needed only by the branch of fillViews that reads them.
        message = ((MessageDAO) getIntent().getSerializableExtra("message"));
        fromVisitor = ((FromVisitorDAO) getIntent().getSerializableExtra("fromVisitor"));
        toVisitor = ((ToVisitorDAO) getIntent().getSerializableExtra("toVisitor"));
        fromExhibitor = ((FromExhibitorDAO) getIntent().getSerializableExtra("fromExhibitor"));
        toExhibitor = ((ToExhibitorDAO) getIntent().getSerializableExtra("toExhibitor"));
        findViews();
        fillViews();
        enableUpdateButtons();
    }

    private void enableUpdateButtons() {
        // Accept needs status 0, and the current user must not be the visitor who sent the
        // request. Decline is refused only at status 1, so an accepted meeting can still be
        // declined. For example, at status 2 with networking enabled, accept is disabled and
        // decline is enabled. These flags are computed once here and are not recomputed after an
        // error event.
        accept.setEnabled(userInfo.isNetworkingEnabled() && message.getFromVisitor()!=userInfo.getId() && message.getStatus() == 0);
        decline.setEnabled(userInfo.isNetworkingEnabled() && message.getStatus() != 1);

    }

    private void findViews() {
        // The status, title, sent date and back container belong to the header view, so they are
        // looked up inside it and not from the activity root.
        View headerView = findViewById(R.id.header_title_meeting_detail);
        meetingStatus = (TextView) headerView.findViewById(R.id.card_agenda_row_btn_by_favourite);
        meetingTitle = (TextView) headerView.findViewById(R.id.header_title_meeting_request);
        meetingSentDate = (TextView) headerView.findViewById(R.id.meeting_detail_date_send);
        back = (FrameLayout) headerView.findViewById(R.id.back_container);
        back.setOnClickListener(this);

        contactImage = (ImageView) findViewById(R.id.contact_image);
        contactProgress = (ProgressBar) findViewById(R.id.contact_progress);
        fromName = (TextView) findViewById(R.id.meeting_detail_first_names);
        fromJobTitle = (TextView) findViewById(R.id.meeting_detail_job_title);
        meetingDate = (TextView) findViewById(R.id.meeting_detail_details_date);
        meetingTime = (TextView) findViewById(R.id.meeting_detail_details_time);
        meetingLocation = (TextView) findViewById(R.id.meeting_detail_details_location);
        meetingDescription = (TextView) findViewById(R.id.meeting_detail_details_description);
        accept = (ImageButton) findViewById(R.id.meeting_accept_button);
        decline = (ImageButton) findViewById(R.id.meeting_close_button);
        
        accept.setOnClickListener(this);
        decline.setOnClickListener(this);
        
        acceptProgress = (ProgressBar) findViewById(R.id.accept_progress);
        declineProgress = (ProgressBar) findViewById(R.id.close_progress);

    }

    /**
     * Picks whose image, name and job to show. If the current user sent the request, the recipient
     * is shown: the exhibitor when either exhibitor field of the message is set, otherwise
     * toVisitor. If an exhibitor sent it, toExhibitor is shown. Otherwise the code compares
     * fromVisitor's id with the user's to show whichever visitor is not the user. Every exhibitor
     * branch shows the logo and name only and hides the job line.
     */
    private void fillViews() {
        UiUtils uiUtils = new UiUtils(this);
        DateConversion dateConversion = new DateConversion(this);

        NetworkingHelper.setMeetingStatus(message, meetingStatus,this);

        meetingTitle.setText(message.getSubject());
        // The sent line is the literal prefix "Sent " followed by the message's modified date in
        // the new-meeting date format.
        meetingSentDate.setText("Sent ".concat(dateConversion.formatForNewMeeting(message.getModifiedDate())));

        if (UserInfo.getInstance().getId() == message.getFromVisitor()) {
            if (message.getFromExhibitor() != null) {
                isExhibitor = true;
                uiUtils.setImage(toExhibitor.getLogoUrl(), contactImage, contactProgress, 2, false, R.drawable.thumb_exhibitor);
                fromName.setText(StringValidation.checkNull(toExhibitor.getName()));
                fromJobTitle.setVisibility(View.INVISIBLE);

            } else if (message.getToExhibitor() != null) {
                isExhibitor = true;
                uiUtils.setImage(toExhibitor.getLogoUrl(), contactImage, contactProgress, 2, false, R.drawable.thumb_exhibitor);
                fromName.setText(StringValidation.checkNull(toExhibitor.getName()));
                fromJobTitle.setVisibility(View.INVISIBLE);

            } else {
                uiUtils.setImage(toVisitor.getPhotoUrl(), contactImage, contactProgress, 2, false, R.drawable.thumb_contact);
                fromName.setText(UiUtils.getCompletName(toVisitor.getFirstNames(), toVisitor.getLastNames()));
                fromJobTitle.setText(UiUtils.getJobAndCompany(this, toVisitor.getJobTitle(), toVisitor.getCompanyName()));
            }
        } else if (message.getFromExhibitor() != null) {
            isExhibitor = true;
            uiUtils.setImage(toExhibitor.getLogoUrl(), contactImage, contactProgress, 2, false, R.drawable.thumb_exhibitor);
            fromName.setText(StringValidation.checkNull(toExhibitor.getName()));
            fromJobTitle.setVisibility(View.INVISIBLE);

        } else {
            if (fromVisitor.getId() == UserInfo.getInstance().getId()) {
                uiUtils.setImage(toVisitor.getPhotoUrl(), contactImage, contactProgress, 2, false, R.drawable.thumb_contact);
                fromName.setText(UiUtils.getCompletName(toVisitor.getFirstNames(), toVisitor.getLastNames()));
                fromJobTitle.setText(UiUtils.getJobAndCompany(this, toVisitor.getJobTitle(), toVisitor.getCompanyName()));

            } else {
                uiUtils.setImage(fromVisitor.getPhotoUrl(), contactImage, contactProgress, 2, false, R.drawable.thumb_contact);
                fromName.setText(UiUtils.getCompletName(fromVisitor.getFirstNames(), fromVisitor.getLastNames()));
                fromJobTitle.setText(UiUtils.getJobAndCompany(this, fromVisitor.getJobTitle(), fromVisitor.getCompanyName()));
            }
        }
        meetingDate.setText(dateConversion.formatForNewMeeting(message.getRunningTimeFrom()));
        // The time range is written only when both ends exist; otherwise meetingTime keeps
        // whatever text the layout gives it.
        if (message.getRunningTimeFrom() != null && message.getRunningTimeTo() != null) {
            meetingTime.setText(dateConversion.formatHourAndMinutesRange(message.getRunningTimeFrom(), message.getRunningTimeTo()));
        }
        meetingLocation.setText(message.getMeetingLocation());
        meetingDescription.setText(message.getBody());
    }

    @Override
    public void onClick(View v) {
        // A new service is built on every click, the back button included, where it goes unused.
        NetworkingRestService restService = new NetworkingRestService(this);
        switch (v.getId()) {
            case R.id.back_container:
                finish();
                break;
            case R.id.meeting_close_button:
                // Status 1 is sent for decline and 2 for accept, the values enableUpdateButtons
                // compares against.
                // The pressed button is swapped for its progress bar while the request runs, so it
                // cannot be tapped again. A success event then finishes the activity; an error event,
                // which comes at once when offline, swaps it back.
                declineProgress.setVisibility(View.VISIBLE);
                decline.setVisibility(View.INVISIBLE);
                restService.postUpdateMeetingStatus(updateMeetingStatusParamsObject(1));
                // The analytics label says whether the contact is an exhibitor or an attendee,
                // taken from the isExhibitor flag that fillViews set.
                String label;
                if (isExhibitor) {
                    label = getString(R.string.label_exhibitor);
                } else {
                    label = getString(R.string.label_attendee);
                }
                GoogleAnalitycsHelper.sendEvent(getString(R.string.category_networking), getString(R.string.action_nwk_mtg_detail_decline), label, AnalitycsApplication.getInstance(this));
                break;
            case R.id.meeting_accept_button:
                // Same swap as for decline. The error handler restores both buttons, since it does
                // not track which one was pressed.
                acceptProgress.setVisibility(View.VISIBLE);
                accept.setVisibility(View.INVISIBLE);
                restService.postUpdateMeetingStatus(updateMeetingStatusParamsObject(2));
                String s = isExhibitor ? getString(R.string.label_exhibitor) : getString(R.string.label_attendee);
                GoogleAnalitycsHelper.sendEvent(getString(R.string.category_networking), getString(R.string.action_nwk_mtg_detail_accept), s, AnalitycsApplication.getInstance(this));
                break;
        }

    }

    /**
     * Builds the update body from the meeting id, the new status and the current user's id as
     * fromVisitor. putOpt leaves out any key whose value is null, and the JSONException catch only
     * logs, so the caller can receive a partial object.
     */
    private JSONObject updateMeetingStatusParamsObject(int status) {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("id", message.getId());
            params.putOpt("status", status);
            params.putOpt("fromVisitor", UserInfo.getInstance().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;

    }

    /**
     * Called on success. It derives the conversation key from the response data and the user's id,
     * then stores the server timestamp plus one for that conversation. For example, a response
     * timestamp of 1000 is stored as 1001. A toast confirms the update and the activity closes.
     */
    public void onEventMainThread(UIThreadUpdateMeetingResponseEvent event) {
        NetworkingResponseDAO response = event.getResponse();
        NetworkingResponseDataDAO responseData = response.getResponseData();
        String conversationKey = MessagingUtils.getConversationKey(responseData, UserInfo.getInstance().getId());
        MessagingUtils.updateTimestamp(this, conversationKey, (event.getResponse().getTimestamp()+1L));
        Toast.makeText(this, getString(R.string.meeting_updated_message), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Hides both progress bars and shows both buttons whichever one was tapped. Each button keeps
     * the enabled state set in onCreate. The error response is then passed on with no third
     * argument.
     */
    public void onEventMainThread(UIThreadUpdateMeetingErrorEvent event) {
        acceptProgress.setVisibility(View.INVISIBLE);
        declineProgress.setVisibility(View.INVISIBLE);
        accept.setVisibility(View.VISIBLE);
        decline.setVisibility(View.VISIBLE);
        NetworkingUtils.handleOptInError(this, event.getResponse(), null);
    }

    @Override
    protected String getKPIScreenAction() {
        return getString(R.string.nwk_mtg_detail);
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }
}
