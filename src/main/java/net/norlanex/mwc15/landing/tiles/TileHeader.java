/*
 * Builds the landing screen's header card, whose text, button label and target Intent depend on
 * the current time and the sign-in state. getTileView inflates the layout and calls
 * calculateTimeZone to map the current minute to a status from 1 to 10. setData then reads the
 * signed state, and zonedTile turns the status and that state into a LandingHeaderAction stored in
 * headerState, sending an analytics event on the way. The view is filled from headerState. A tap
 * on its button posts that same action on the EventBus and logs a click tagged with the Intent's
 * EXTRA_KPI extra. headerState and timeZone are shared fields, so each getTileView call rebuilds
 * both before they are read.
 */
package net.norlanex.mwc15.landing.tiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.AgendaHomeActivity;
import net.norlanex.mwc15.badge.activities.BadgeActivity;
import net.norlanex.mwc15.cards.beans.actions.LandingHeaderAction;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingActionRequested;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsHomeActivity;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity.SmartTransportActivity;
import net.norlanex.mwc15.networking.activities.LandingNetworkingActivity;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.commonutils.States;

public class TileHeader extends Tile implements View.OnClickListener {

	/**
	 * Extra key shared by zonedTile, which stores the analytics label on each Intent, and onClick,
	 * which reads it back to tag the click event.
	 */
	private static final String EXTRA_KPI = "extra_kpi";
	private TextView callToAction;

	/**
	 * Action chosen by zonedTile for the current status; it is null until setData runs, and both
	 * getTileView and onClick dereference it.
	 */
	private LandingHeaderAction headerState=null;
	/**
	 * Status code from calculateTimeZone, 1 to 10, which setData passes on to zonedTile.
	 */
	private int timeZone;
	private Calendar now;


	/**
	 * Mandatory constructor
	 * @param context
	 */
	public TileHeader(Context context) {
		super(context);
	}

	@Override
	public View getTileView() {
		now = Calendar.getInstance();
		View headerView;
		TextView headerTxt;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.card_type_landing_header, null);
		headerTxt = (TextView) headerView.findViewById(R.id.card_landing_header_text);
		callToAction = (TextView) headerView.findViewById(R.id.card_landing_header_button);
		callToAction.setOnClickListener(this);

		// The status must be stored before setData, which reads this field. zonedTile only sets
		// headerState for cases 1 to 10, which covers every value calculateTimeZone returns.
		timeZone = calculateTimeZone();
		setData();
		headerTxt.setText(headerState.getText());
		callToAction.setText(headerState.getButton());

		return headerView;
	}

	/**
	 * Compute what time zone are we following date, hour and time info of the reference input.
	 * @return the value of the appropiate zone based on the time offset by the reference.
	 */
	private static int calculateTimeZone() {
		// Returns 1 to 10: every branch below assigns status and a ParseException forces 10, so
		// this initial 0 is never returned.
		int status = 0;
		Calendar newDate = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		Date refDate = null;
		Date nowDate = null;
		String dataIn = null;
		// Both the format and the parse use the device's default time zone, so the cutoff strings
		// below are read as local times; the GMT calendar above only supplies its instant.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// Formatting to minutes and parsing back drops seconds and milliseconds: 08:29:59
			// becomes 08:29, which still counts as before 08:30.
			dataIn = sdf.format(new Date(newDate.getTimeInMillis()));
			refDate = sdf.parse(dataIn);
			newDate.setTime(refDate);

			//Pre-Moon-Day
			Date zFrom = sdf.parse("2015-02-27 00:00");
			nowDate = new Date(newDate.getTimeInMillis());
			// Any instant before the first cutoff gives 1.
			if (nowDate.before(zFrom)) { status = 1;
			} else {

				//Moon day pre-BadgeCollection
				Date fakeDate = sdf.parse("2015-03-02 07:59");
				// Instants before 07:59 on the opening day give 2; 07:59 itself is not before the
				// cutoff and moves on to the next check.
				if(nowDate.before(fakeDate)) {status=2;
				} else {

					//Moon day WIP
					Date zTo = sdf.parse("2015-03-02 08:30");
					// From 07:59 through 08:30 inclusive gives 3, so on the opening day the 08:30
					// minute is 3 and never reaches the hourly slots.
					if (nowDate.equals(zTo) || nowDate.before(zTo)) { status = 3;
					} else {

						//Whole event
						zTo = sdf.parse("2015-03-05 23:59");
						// Up to and including 23:59 on the last day the status depends on day and
						// time of day; later instants take the post-event status 10.
						if (nowDate.equals(zTo) || nowDate.before(zTo)) {

							SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
							// nowTime keeps only hours and minutes as a Date on the formatter's
							// epoch day, so the slot bounds below compare time of day alone.
							Date nowTime = sdfh.parse(sdfh.format(nowDate));
							Calendar now = Calendar.getInstance();
							now.setTime(nowDate);
							int hour = now.get(Calendar.HOUR_OF_DAY);
							int min = now.get(Calendar.MINUTE);
							// Day of month in the device's default zone; given the range checks
							// above it can only be 2 to 5 here.
							int day = now.get(Calendar.DATE);
							System.out.println("DATE: hour:"+hour+" min:"+min+" day:"+day + " nowTime:"+nowTime);

							//Falls back to post-event when no slot matches
							status = 10;

							// On days 3 to 5 the hours before 08:30 give 4. Day 2 is left out
							// because its hours up to 08:30 were already sorted into 2 or 3 above.
							if ((day == 3 || day == 4 || day == 5) && (nowTime.equals(sdfh.parse("00:00"))
									|| nowTime.after(sdfh.parse("00:00"))) && nowTime.before(sdfh.parse("08:30"))) { status = 4; }

							//Conference Hours
							else
							if ((day == 2 || day == 3 || day == 4 || day == 5)) {
								// Slots are [start, end) and are checked in order: 08:30 to 09:30
								// gives 5, 09:30 to 11:30 gives 6, 11:30 to 13:30 gives 7, 13:30
								// to 15:30 gives 8, and 15:30 to 23:59 inclusive gives 9. Example:
								// 2015-03-03 12:10 gives 7.
								if ((nowTime.equals(sdfh.parse("08:30"))
										|| nowTime.after(sdfh.parse("08:30"))) && nowTime.before(sdfh.parse("09:30")))
								{ status = 5; } //Agenda
								else if ((nowTime.equals(sdfh.parse("09:30"))
										|| nowTime.after(sdfh.parse("09:30"))) && nowTime.before(sdfh.parse("11:30")))
								{ status = 6; } //Exhibitors
								else if (nowTime.equals(sdfh.parse("11:30"))
										|| (nowTime.after(sdfh.parse("11:30")) && nowTime.before(sdfh.parse("13:30")))) { status = 7; } //Smart Food
								else if (nowTime.equals(sdfh.parse("13:30"))
										|| (nowTime.after(sdfh.parse("13:30")) && nowTime.before(sdfh.parse("15:30")))) { status = 8; } //Agenda
								else if (nowTime.equals(sdfh.parse("15:30"))
										|| (nowTime.after(sdfh.parse("15:30")) && !nowTime.after(sdfh.parse("23:59")))) { status = 9; } //Smart Transport
							}
						} else {

							//Post-event
								status = 10;
						}
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// A cutoff string that fails to parse makes the header fall back to the post-event
			// status 10.
			status = 10;
		}
		return status;
	}


	private void setData() {
		StateMachine stateMachine = StateMachine.getInstance();
		Log.v("STATE","stateMachine:"+stateMachine.getSignedState());
		// Only SIGNED counts as signed; any other state from the StateMachine singleton takes the
		// unsigned branches of zonedTile.
		zonedTile(stateMachine.getSignedState().equals(States.StateSigned.SIGNED), timeZone);
	}


	/*
	 * ===============================================
	 *		     TIME ZONE INFO SWITCH
	 * ===============================================
	 */

	private void zonedTile(boolean signedState, int timeZone) {

		// Each case builds an Intent, tags it with an EXTRA_KPI label and stores a
		// LandingHeaderAction with text, button label and Intent in headerState. It then sends an
		// analytics event whose action is the shared header prefix plus that same label.
		Intent intent;
		switch (timeZone) {

			//1. Pre-event
			case 1 : {
				// Before the event the target depends on sign-in: signed and online opens
				// networking, signed but offline opens exhibitors, and unsigned opens login.
				if (signedState) {
					// Connectivity is checked only in this case; every other case builds its
					// Intent whatever the network state.
					if (ConnectionUtils.isOnline(context)) {
						//All screens (only for MyNetworking)
						intent = new Intent(context, LandingNetworkingActivity.class);
						intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_networking));
						this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_networking_text), context.getString(R.string.header_banner_networking_button), intent, true, false);
						GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
								context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_networking), AnalitycsApplication.getInstance(context));
					} else {
						//Exhibitor only (offline proof)
						intent = new Intent(context, ExhibitorsHomeActivity.class);
						intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_exhibitors_home));
						this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_exhibitors_text), context.getString(R.string.header_banner_exhibitors_button), intent, false, true);
						GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
								context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_exhibitors_home), AnalitycsApplication.getInstance(context));
					}
				} else {
					//(only for Login prompt)
					intent = new Intent(context, LoginActivity.class);
					intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_login_page));
					this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_login_text), context.getString(R.string.header_banner_sign_in_button), intent, true, false);
					GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
							context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_login_page), AnalitycsApplication.getInstance(context));
				}
				break;
			}

			//2. Pre-MoonDay	//Badge Collection in Moon Day
			case 2 : {
				// Both branches open badge collection and differ only in the fourth
				// LandingHeaderAction argument, which is true for unsigned users.
				if (signedState) {
					//Badge Collection
					intent = new Intent(context, BadgeActivity.class);
					intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_badge_collection));
					this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_badge_collection), context.getString(R.string.header_banner_badge_collection_button), intent, false, true);
					GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
							context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_badge_collection), AnalitycsApplication.getInstance(context));
				} else {
					//Badge Collection
					intent = new Intent(context, BadgeActivity.class);
					intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_badge_collection));
					this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_badge_collection), context.getString(R.string.header_banner_badge_collection_button), intent, true, true);
					GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
							context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_badge_collection), AnalitycsApplication.getInstance(context));
				}
				break;
			}

			//3. Pre-MoonDay - WIP
			case 3 : {

				// Badge collection for signed and unsigned users alike.
				intent = new Intent(context, BadgeActivity.class);
				intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_badge_collection));
				this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_badge_collection), context.getString(R.string.header_banner_badge_collection_button), intent, false, true);
				GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
						context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_badge_collection), AnalitycsApplication.getInstance(context));
				break;
			}

			//4. Early morning (before 08:30)
			case 4 : {
					// Statuses 4, 5 and 8 build identical agenda actions, so changing the target
					// of one time slot means editing its case alone.
					intent = new Intent(context, AgendaHomeActivity.class);
					intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_agenda_today));
					this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_see_agenda_text), context.getString(R.string.header_banner_see_agenda_button), intent, false, false);
					GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
							context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_agenda_today), AnalitycsApplication.getInstance(context));
				break;
			}

			//5. Morning (08:30-09:30)
			case 5 : {
				//Agenda
				intent = new Intent(context, AgendaHomeActivity.class);
				intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_agenda_today));
				this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_see_agenda_text), context.getString(R.string.header_banner_see_agenda_button), intent, false, false);
				GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
						context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_agenda_today), AnalitycsApplication.getInstance(context));
				break;
			}

			//6. Late morning (09:30-11:30)
			case 6 : {
				//Exhibitors HOME
				intent = new Intent(context, ExhibitorsHomeActivity.class);
				intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_exhibitors_home));
				this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_exhibitors_text), context.getString(R.string.header_banner_exhibitors_button), intent, false, false);
				GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
						context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_exhibitors_home), AnalitycsApplication.getInstance(context));
				break;
			}

			//7. Lunch Time (11:30-13:30)
			case 7 : {
				intent = new Intent(context, SmartFoodActivity.class);
				intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_food_listing));
				this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_food_text), context.getString(R.string.header_banner_food_button), intent, false, false);
				GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
						context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_food_listing), AnalitycsApplication.getInstance(context));
				break;
			}

			//8. During event
			case 8 : {
				intent = new Intent(context, AgendaHomeActivity.class);
				intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_agenda_today));
				this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_see_agenda_text), context.getString(R.string.header_banner_see_agenda_button), intent,false, false);
				GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
						context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_agenda_today), AnalitycsApplication.getInstance(context));
				break;
			}

			//9. Evening
			case 9 : {
					intent = new Intent(context, SmartTransportActivity.class);
					intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_transport_listing));
					this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_transport_text), context.getString(R.string.header_banner_transport_button), intent, false, false);
					GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
							context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_transport_listing), AnalitycsApplication.getInstance(context));
				break;
			}

			//10. Post-event
			case 10 : {
				// Unlike the other cases, this Intent is an ACTION_VIEW for a URL read from string
				// resources rather than an activity class.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.landinh_header_tile_url_postevent)));
				intent.putExtra(EXTRA_KPI , context.getString(R.string.action_show_header_mwc_2016));
				this.headerState = new LandingHeaderAction(context.getString(R.string.header_banner_post_event_text), context.getString(R.string.header_banner_post_event_button), intent, false, false);
				GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
						context.getString(R.string.action_show_header) + context.getString(R.string.action_show_header_mwc_2016), AnalitycsApplication.getInstance(context));
				break;
			}

			//Error, something went wrong
			default: {
				// Reached only when a value outside 1 to 10 is passed. headerState then keeps its
				// previous value, which is null on the first call.
				Log.e("HEADER","Error out of timezone in pre event");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the call-to-action button is handled, and it is the only view this listener is
		// registered on.
		if(v.getId() == R.id.card_landing_header_button) {
			// This tile does not start the Intent itself; it hands headerState to whatever
			// subscribes to this event.
			EventBus.getDefault().post(new UIThreadOnClickEventLandingActionRequested(this.headerState));
			String cat = headerState.getAction().getStringExtra(EXTRA_KPI);
			// getStringExtra returns null when the extra is absent, and then no click event is
			// sent; every case above sets it.
			if (cat != null) {
				GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
					context.getString(R.string.action_lnd_header_button) + cat,
						context.getString(R.string.label_click), AnalitycsApplication.getInstance(context));
			}
		}
	}
}
