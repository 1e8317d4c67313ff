/*
 * Lets the user pick a date, start and end time and enter a name, location and notes for a
 * meeting, then posts it as JSON through NetworkingRestService. The views must be bound before
 * setActualDate and the picker builders run, because those write into the fields and seed the time
 * pickers from the current hour and minute. The pickers write their choices into shared fields
 * (startHour, endHour and so on) and into the visible text. The done button checks the start and
 * end fields, and dataDone then rebuilds the timestamps from the field text. The outcome arrives
 * through the two onEventMainThread handlers, which either close the screen or restore the done
 * button.
 */
package net.norlanex.mwc15.networking.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.WrongTimeSelectedDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.dialogs.ToggleNetworkingFragment;
import net.norlanex.mwc15.networking.helper.MessagingUtils;
import net.norlanex.mwc15.networking.profilerest.ProfileRestService;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMeetingErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMeetingResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDAO;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDataDAO;
import net.norlanex.mwc15.networking.restservices.services.NetworkingRestService;
import net.norlanex.mwc15.networking.utils.NetworkingUtils;
import net.norlanex.mwc15.utils.commonutils.Utils;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRequestActivity extends NetworkConnectionAwareActivity
        implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText meetingDateEdit;
    private EditText meetingLocationEdit;
    private EditText meetingNameEdit;
    private EditText meetingNotesEdit;
    private EditText meetingStartTime;
    private EditText meetingEndTime;
    private RelativeLayout toolBar;
    private FrameLayout backButton;
    private ImageButton doneButton;
    private DateConversion dateConversion;

    private DatePickerDialog meetingDatePickerDialog;
    private TimePickerDialog meetingStartTimePickerDialog;
    private TimePickerDialog meetingEndTimePickerDialog;

    private SimpleDateFormat dateFormatter;
    private Calendar newCalendar;

    /**
     * Millis of the date picked in the date dialog; it stays zero until a date is chosen.
     */
    private long meetingDate;

    /**
     * Participant ids copied from the launching Intent in sendMeetingParamsObject; each is -1 when
     * its extra is absent.
     */
    private long fromVisitorId;
    private long fromExhibitorId;
    private long otherVisitorId;
    private long otherExhibitorId;
    private long toVisitorId;
    private long toExhibitorId;

    private Utils utils;

    /**
     * Hour and minute at creation are the initial value of both time pickers; the start and end
     * pairs hold the latest picker choices and are compared in onClick.
     */
    private int hour;
    private int minute;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    private ProgressBar progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meeting_request);
        dateFormatter = new SimpleDateFormat("dd MMMM, yyyy", Locale.US);
        // Snapshot of the moment of creation; it seeds the date text, the date picker and, through
        // setActualDate, the time pickers.
        newCalendar = Calendar.getInstance();
        utils = new Utils(this);
        getToolBar();
        findViewsById();
        // Must follow findViewsById because it writes into the time fields, and must precede
        // setStartTime and setEndTime, which read hour and minute as the pickers' initial time.
        setActualDate();

        setDate();
        setStartTime();
        setEndTime();

    }

    private void getToolBar() {
        toolBar = (RelativeLayout) (findViewById(R.id.header_meeting_request_id));
        progress = (ProgressBar) (findViewById(R.id.done_progress));
        backButton = (FrameLayout) toolBar.findViewById(R.id.back_container);
        doneButton = (ImageButton) toolBar.findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    private void setActualDate() {
        hour = newCalendar.get(Calendar.HOUR_OF_DAY);
        minute = newCalendar.get(Calendar.MINUTE);
        startHour = hour;
        endHour = hour;
        startMinute = minute;
        endMinute = minute;
        // Both fields begin at the same time, so an untouched form passes the end-before-start
        // check in onClick.
        meetingEndTime.setText(utils.formatHour(hour) + " : " + utils.formatMinute(minute));
        meetingStartTime.setText(utils.formatHour(hour) + " : " + utils.formatHour(minute));
    }

    private void setEndTime() {
        meetingEndTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // endHour and endMinute feed the check in onClick, while the text set below is
                // what dataDone parses into the request.
                endHour = hourOfDay;
                endMinute = minute;
                meetingEndTime.setText(utils.formatHour(hourOfDay) + " : " + utils.formatMinute(minute));
            }
        }, hour, minute, true);//Yes 24 hour time
        meetingEndTimePickerDialog.setTitle("Select Time");
    }

    private void setMessageToUser() {
        // Shown by onClick when the end time is earlier than the start time, in which case nothing
        // is sent.
        WrongTimeSelectedDialog dFragment = new WrongTimeSelectedDialog();
        dFragment.setContext(this);
        dFragment.show(getFragmentManager(), "Dialog Fragment");
    }

    private void setStartTime() {
        meetingStartTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                startHour = hourOfDay;
                startMinute = minute;
                meetingStartTime.setText(utils.formatHour(hourOfDay) + " : " + utils.formatMinute(minute));

            }
        }, hour, minute, true);//Yes 24 hour time
        meetingStartTimePickerDialog.setTitle("Select Time");
    }

    private void setDate() {
        // The initial text is today's date, so a user who never opens the picker still sends
        // today.
        meetingDateEdit.setText(DateConversion.formatForNewMeeting(newCalendar.getTimeInMillis()));
        meetingDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // set keeps the time of day from getInstance and takes the zero-based month
                // exactly as the picker supplies it.
                newDate.set(year, monthOfYear, dayOfMonth);
                meetingDate = newDate.getTimeInMillis();
                meetingDateEdit.setText(DateConversion.formatForNewMeeting(newDate.getTimeInMillis()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    private void findViewsById() {

        meetingDateEdit = (EditText) findViewById(R.id.meeting_request_edit_date);
        // TYPE_NULL keeps the soft keyboard from editing the field, so its text only changes
        // through the pickers.
        meetingDateEdit.setInputType(InputType.TYPE_NULL);
        // These focus requests run before the focus listener is attached below, so they open no
        // dialog; the dialogs are only built later in onCreate.
        meetingDateEdit.requestFocus();

        meetingStartTime = (EditText) findViewById(R.id.meeting_request_edit_start_time);
        meetingStartTime.setInputType(InputType.TYPE_NULL);
        meetingDateEdit.requestFocus();

        meetingEndTime = (EditText) findViewById(R.id.meeting_request_edit_end_time);
        meetingEndTime.setInputType(InputType.TYPE_NULL);
        meetingDateEdit.requestFocus();

        meetingDateEdit.setOnClickListener(this);
        // Both focus and click open a picker: focus covers the tap that first moves focus to a
        // field, click covers later taps on a field that already has focus.
        meetingDateEdit.setOnFocusChangeListener(this);
        meetingStartTime.setOnFocusChangeListener(this);
        meetingStartTime.setOnClickListener(this);
        meetingEndTime.setOnFocusChangeListener(this);
        meetingEndTime.setOnClickListener(this);
        meetingLocationEdit = (EditText) findViewById(R.id.meeting_request_edit_location);
        meetingNameEdit = (EditText) findViewById(R.id.meeting_request_edit_meeting_name);
        meetingNotesEdit = (EditText) findViewById(R.id.meeting_request_edit_meeting_notes);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hasFocus check keeps a field that loses focus from reopening its picker.
        if (v.getId() == R.id.meeting_request_edit_date && hasFocus) {
            meetingDatePickerDialog.show();
        } else if (v.getId() == R.id.meeting_request_edit_start_time && hasFocus) {
            meetingStartTimePickerDialog.show();
        } else if (v.getId() == R.id.meeting_request_edit_end_time && hasFocus) {
            meetingEndTimePickerDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.meeting_request_edit_date) {
            meetingDatePickerDialog.show();
        } else if (v.getId() == R.id.meeting_request_edit_start_time) {
            meetingStartTimePickerDialog.show();
        } else if (v.getId() == R.id.meeting_request_edit_end_time) {
            meetingEndTimePickerDialog.show();
        } else if (v.getId() == R.id.back_container) {
            finish();
        } else if (v.getId() == R.id.done_btn) {
            // && binds tighter than ||, so this reads "end hour earlier, or same hour with an
            // earlier minute". For example, start 10:30 and end 10:15 gives 10 == 10 and 15 < 30,
            // so the dialog shows; equal times pass and are sent.
            if (endHour < startHour || endHour == startHour && endMinute < startMinute) {
                setMessageToUser();
            } else {
                dataDone();
            }
        }
    }

    private void dataDone() {
        NetworkingRestService restService = new NetworkingRestService(this);
        dateConversion = new DateConversion(this);
        // Keeps what follows the first comma and the character after it; for "X, Y" that is "Y".
        // With no comma, indexOf gives -1 and the cut starts at index 1.
        String stringDay = meetingDateEdit.getText().toString();
        String dateDay = stringDay.substring(stringDay.indexOf(",") + 2, stringDay.length());
        // The date text and each time text are joined with no separator and converted to epoch
        // millis by DateConversion; the ids are added in sendMeetingParamsObject.
        restService.postMeetingRequest(sendMeetingParamsObject(
                dateConversion.convertStringToLongMeeting(dateDay.concat(meetingStartTime.getText().toString())),
                dateConversion.convertStringToLongMeeting(dateDay.concat(meetingEndTime.getText().toString())),
                meetingNameEdit.getText().toString(),
                meetingNotesEdit.getText().toString(),
                meetingLocationEdit.getText().toString()));
        // The spinner replaces the done button until a response event arrives, so the button
        // cannot be pressed again meanwhile; the error handler swaps them back.
        progress.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        GoogleAnalitycsHelper.sendEvent(getString(R.string.category_networking), getString(R.string.action_nwk_mtg_send_button),
                getString(R.string.label_click), AnalitycsApplication.getInstance(this));
    }

    private JSONObject sendMeetingParamsObject(long runningTimeFrom, long runningTimeTo,
                                               String subject, String body, String meetingLocation) {
        JSONObject meetingParams = new JSONObject();
        // Ids are reread from the launching Intent on each send.
        fromVisitorId = getIntent().getLongExtra("fromVisitorId", -1);
        fromExhibitorId = getIntent().getLongExtra("fromExhibitorId", -1);
        otherVisitorId = getIntent().getLongExtra("otherVisitorId", -1);
        otherExhibitorId = getIntent().getLongExtra("otherExhibitorId", -1);
        toVisitorId = getIntent().getLongExtra("toVisitorId", -1);
        toExhibitorId = getIntent().getLongExtra("toExhibitorId", -1);
        try {
            meetingParams.putOpt("runningTimeFrom", runningTimeFrom);
            meetingParams.putOpt("runningTimeTo", runningTimeTo);
            meetingParams.putOpt("subject", subject);
            meetingParams.putOpt("body", body);
            meetingParams.putOpt("meetingLocation", meetingLocation);
            // The sender visitor is always the logged-in user; the blocks below choose the
            // recipient and any sender exhibitor by finding which side of the conversation that
            // user is on.
            meetingParams.putOpt("fromVisitor", UserInfo.getInstance().getId());

            /*if both *toVisitor ids are the same to the actual *fromVisitor, and we have a toExhibitorId,
            that id should go in the fromExhibitor field*/
            if (UserInfo.getInstance().getId() == toVisitorId && toExhibitorId > 0) {
                meetingParams.putOpt("fromExhibitor", toExhibitorId);
            }
            /*if both *fromVisitor ids are the same to the actual *fromVisitor, and we have a fromExhibitorId,
            that id should go in the fromExhibitor field*/
            if (UserInfo.getInstance().getId() == fromVisitorId && fromExhibitorId > 0) {
                meetingParams.putOpt("fromExhibitor", fromExhibitorId);
            }
            /*if the *toVisitorId is the same as the actual *fromVisitorId, we have to send a toVisitor and/or
              toExhibitor*/
            if (UserInfo.getInstance().getId() == toVisitorId) {
                // Worked case: user 34 equals toVisitorId, with fromVisitorId 12 and
                // fromExhibitorId 56, gives toExhibitor 56; with fromExhibitorId -1 it would give
                // toVisitor 12.
                if (fromExhibitorId > 0) {
                    meetingParams.putOpt("toExhibitor", fromExhibitorId);
                } else {
                    meetingParams.putOpt("toVisitor", fromVisitorId);
                }
            }
            /*if the *fromVisitorId is the same as the actual *fromVisitorId, we have to send a the other id of the toVisitor,
            or the other toExhibitor*/
            if (UserInfo.getInstance().getId() == fromVisitorId) {
                // Worked case: user 12 equals fromVisitorId, with toVisitorId 34 and toExhibitorId
                // -1, gives toVisitor 34. If the user matches both ids, this block runs last and
                // its putOpt replaces values written above; if the user matches neither, no
                // recipient key is set.
                if (toExhibitorId > 0) {
                    meetingParams.putOpt("toExhibitor", toExhibitorId);
                } else {
                    meetingParams.putOpt("toVisitor", toVisitorId);
                }
            }

        } catch (JSONException e) {
            // On a JSON failure the partly filled object is still returned and posted.
            e.printStackTrace();
        }
        return meetingParams;
    }

    /**
     * Handle the service post response for a new meeting request
     */
    public void onEventMainThread(final UIThreadSendMeetingResponseEvent event) {
        Toast.makeText(this, getString(R.string.success_meeting_request), Toast.LENGTH_SHORT).show();
        //When the request is successful, we also update the conversation timestamp
        NetworkingResponseDAO response=event.getResponse();
        // The conversation key comes from the response data and the current user id, and its
        // stored timestamp is set to one more than the response timestamp.
        NetworkingResponseDataDAO responseDataDAO = response.getResponseData();
        String messageKey = MessagingUtils.getConversationKey(responseDataDAO, UserInfo.getInstance().getId());
        MessagingUtils.updateTimestamp(this, messageKey, event.getResponse().getTimestamp()+1);
        // The spinner is left showing because the screen closes here.
        finish();
    }

    public void onEventMainThread(final UIThreadSendMeetingErrorEvent uiThreadSendMeetingErrorEvent) {
        // Restores the done button so the user can send again.
        progress.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        // Code 303 shows the sender-equals-receiver notice; any other code goes to the opt-in
        // error handling with the callback below.
        if (uiThreadSendMeetingErrorEvent.getResponse().getResponseData().getCode() == 303) {
            Toast.makeText(this, getString(R.string.sender_receiver_are_equal), Toast.LENGTH_SHORT).show();
        } else
            NetworkingUtils.handleOptInError(
                this,
                uiThreadSendMeetingErrorEvent.getResponse(),
                new ToggleNetworkingFragment.NetworkingDialogCallback() {
                    @Override
                    public void onAcceptedDialog() {
                        //activate networking
                        UserInfo userInfo = UserInfo.getInstance();
                        // Networking is switched on and persisted locally before the profile is
                        // sent to the server.
                        userInfo.setNetworkingEnabled(true);
                        userInfo.persistInPreferencesJson(getBaseContext());
                        //send rest service to save registration as opted-in
                        ProfileRestService restService = new ProfileRestService(getBaseContext());
                        restService.saveUserInfo();
                    }

                    @Override
                    public void onCanceledDialog() {
                        //nothing to do
                    }
                }
            );
    }

    @Override
    protected String getKPIScreenAction() {
        // Action name this screen supplies to the KPI hooks of the base activity.
        return getString(R.string.nwk_mtg_send);
    }

    @Override
    protected String getKPIScreenLabel() {
        // No KPI label is given for this screen.
        return null;
    }

}
