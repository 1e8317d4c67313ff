/*
 * Turns millisecond timestamps, Dates and date strings into English display text, and parses two
 * text layouts back into timestamps. Several instance methods pin the calendar or formatter to the
 * fixed GMT+1 zone, while all static methods use the device's default zone. The String overloads
 * parse with a pattern given by the caller and then delegate to the Date formatters.
 * parseMessageDate and humanizeTime choose between relative and absolute wording by comparing
 * against the current clock, and they read their labels from the Context passed in.
 */
package net.norlanex.mwc15.utils.date;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.norlanex.mwc15.R;

//still not translating
//Use this for conversions while you don't need additional tranformations
public class DateConversion {

	private Context context;

	public DateConversion(Context context) {
		this.context = context;
	}

	public String formatLikeMonday1January(Date date) {
		//TODO add minutes and hours (?)
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Setting the zone after the time keeps the same instant and recomputes the fields in
		// GMT+1, so 23:30 UTC on 31 Jan 2015 yields "Sun, 1 February". The day number is not
		// zero-padded.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+1"));
		Locale locale = Locale.ENGLISH;
		String nameOfTheDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
		int numberOfDay = calendar.get(Calendar.DAY_OF_MONTH);
		String fullMonthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
		return nameOfTheDay + ", " + numberOfDay + " " + fullMonthName ;
	}

	public String formatLikeMonday1Jan(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+1"));
		Locale locale = Locale.ENGLISH;
		String nameOfTheDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
		int numberOfDay = calendar.get(Calendar.DAY_OF_MONTH);
		String shortMonthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
		return nameOfTheDay + ", " + numberOfDay + " " + shortMonthName ;
	}

    public static String formatForMeetingRequest(long aTimestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(aTimestamp);

        Locale locale = Locale.ENGLISH;
        String nameOfTheDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
        int numberOfDay = calendar.get(Calendar.DAY_OF_MONTH);
        String hourAndMinutes = new SimpleDateFormat("HH:mm").format(calendar.getTime());
        String shortMonthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
        // %02d pads the day, so 09:05 on 5 Jan 2015 gives "09:05 - Mon, 05 Jan". The hour
        // formatter and the calendar both use the default zone, so the two parts agree.
        return String.format("%s - %s, %02d %s", hourAndMinutes, nameOfTheDay, numberOfDay, shortMonthName);
    }

    public static String formatFullInfo(long aTimestamp) {
        String hourAndMinutes = formatForHourAndMinutes(aTimestamp);
        String fullDateText = formatForNewMeeting(aTimestamp);
        // Joins the time with the year-bearing date, e.g. "09:05 - Mon, 05 Jan 2015".
        return String.format("%s - %s", hourAndMinutes, fullDateText);
    }

    public static String formatForMeetingDetail(long aTimestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(aTimestamp);

		Locale locale = Locale.ENGLISH;
		String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
		// Same output as formatForNewMeeting but without the year, e.g. "Mon, 05 Jan".
		return String.format("%s, %02d %s", dayName, dayOfMonth, monthName);
	}

	public static String formatForNewMeeting(long aTimestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(aTimestamp);

		Locale locale = Locale.ENGLISH;
		String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
		int year = calendar.get(Calendar.YEAR);
		return String.format("%s, %02d %s %d", dayName, dayOfMonth, monthName, year);
	}

	public String formatLikeMonday1January(long date) {
		return formatLikeMonday1January(new Date(date));
	}

	public String formatLikeMonday1January(String date, String format) {
		String formattedDate;
		// There are three outcomes: empty input returns "", a successful parse returns the
		// formatted text, and a ParseException is printed and leaves null.
		if ("".equals(date)) {
			formattedDate = "";
		} else {
			formattedDate = null;
			SimpleDateFormat sdf;
			try {
				sdf = new SimpleDateFormat(format);
				// Parsing in GMT+1 matches the zone the Date overload formats in, so a zone-less
				// "2015-01-05 00:30" stays on day 5 whatever the device zone is.
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+1"));
				formattedDate = formatLikeMonday1January(sdf.parse(date));
			} catch (ParseException pe) {
				pe.printStackTrace();
			}
		}
		return formattedDate;

	}

	public String formatLikeMonday1Jan(String date, String format) {
		String formattedDate;
		// Same empty, parsed and null outcomes as the long-month overload above, but it formats
		// with the short month name.
		if ("".equals(date)) {
			formattedDate = "";
		} else {
			formattedDate = null;
			SimpleDateFormat sdf;
			try {
				sdf = new SimpleDateFormat(format);
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+1"));
				formattedDate = formatLikeMonday1Jan(sdf.parse(date));
			} catch (ParseException pe) {
				pe.printStackTrace();
			}
		}
		return formattedDate;

	}

	public String formatLike1January(long date) {
		  Date dateTime = new Date(date);

		  Calendar calendar = Calendar.getInstance();
		  calendar.setTime(dateTime);
		  calendar.setTimeZone(TimeZone.getTimeZone("GMT+1"));
		  Locale locale = Locale.ENGLISH;

		  int numberOfDay = calendar.get(Calendar.DAY_OF_MONTH);
 		  String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
		  int year = calendar.get(Calendar.YEAR);
		  // Produces, for example, "5 January, 2015", with the day unpadded and the day and month
		  // computed in GMT+1.
		  return numberOfDay + " " + monthName + ", " + year ;
	}

	//"11:30"
	public String formatAsHourAndMinute(Date date) {
		//Devuelve la hora y los minutos
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
	}

    public String formatAsHourAndMinuteAgenda(Date date) {
        // Same pattern as formatAsHourAndMinute, but fixed to GMT+1, so 08:00 UTC always prints as
        // "09:00" whatever the device zone is.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+1"));
        return format.format(date);
    }

	public static String formatForHourAndMinutes(long aTimestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(aTimestamp);

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// Formats in the device zone; formatHourAndMinutesRange and formatFullInfo build on this
		// method.
		return format.format(calendar.getTime());
	}

	public static String formatHourAndMinutesRange(long aStartTimestamp, long aEndTimestamp) {
		String startFormattedDate = formatForHourAndMinutes(aStartTimestamp);
		String endFormattedDate = formatForHourAndMinutes(aEndTimestamp);
		// For example, 09:00 and 10:30 give "09:00 - 10:30".
		return String.format("%s - %s", startFormattedDate, endFormattedDate);
	}

	public static String formatHourAndMinutesRange(String aStartdate, String aEndDate) {
		// Joins two strings the caller has already formatted, without changing either one.
		return String.format("%s - %s", aStartdate, aEndDate);
	}

    public static String formatDependingLocale(Long aTimestamp) {
        Date date = new Date(aTimestamp);
		// Uses the English locale's short numeric date style, applied in the device zone.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH);
        String conversion = df.format(date);
        return conversion;
    }

	public String formatAsHourAndMinute(long date) {
		return formatAsHourAndMinute(new Date(date));
	}

    public String formatAsHourAndMinuteAgenda(long date) {
        return formatAsHourAndMinuteAgenda(new Date(date));
    }

	public Long convertStringToLong(String dateIn) {
		Date date = null;
		// The year runs straight into the hour and the colon has spaces around it, so the expected
		// input is like "05 January, 201509 : 30", read in the device zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM, yyyyHH : mm", Locale.ENGLISH);
		try {
			date = simpleDateFormat.parse(dateIn);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return date.getTime();
	}

    public Long convertStringToLongMeeting(String dateIn) {
        Date date = null;
        // Expects the abbreviated month, e.g. "05 Jan 201509 : 30".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyyHH : mm", Locale.ENGLISH);
        try {
            date = simpleDateFormat.parse(dateIn);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date.getTime();
    }

    public static String parseMessageDate(Context mContext, long date) {
        Calendar messageDate = Calendar.getInstance();
        messageDate.setTimeInMillis(date);
        Calendar yesterdayTime = Calendar.getInstance();
        yesterdayTime.add(Calendar.DATE, -1);

        // Since a day of the year is at most 366, year*1000 + dayOfYear orders days
        // chronologically; 31 Dec 2015 gives 2015365, which is less than 2016001 for the next day.
        int yesterdayKey = yesterdayTime.get(Calendar.YEAR) * 1000 + yesterdayTime.get(Calendar.DAY_OF_YEAR);
        int messageKey = messageDate.get(Calendar.YEAR) * 1000 + messageDate.get(Calendar.DAY_OF_YEAR);
        // Dates older than yesterday get the full date and time, yesterday gets a label, and today
        // or a future date gets only "HH:mm".
        if (yesterdayKey > messageKey) {
            return formatFullInfo(date);
        } else if (yesterdayKey == messageKey) {
            return mContext.getString(R.string.messaging_date_yesterday);
        } else {
            return formatForHourAndMinutes(date);
        }
    }

	public static String humanizeTime(Context context, long time) {

		SimpleDateFormat fmt = new SimpleDateFormat("d MMM", Locale.ENGLISH);

		String humanizedString;
		// Elapsed time is compared in seconds; time is given in milliseconds
		long currentTimestamp = System.currentTimeMillis() / 1000;

		// Adding 30 seconds before dividing rounds to the nearest minute: 89 s gives 1 and so the
		// one-minute label, while 150 s gives 3. A future time gives negative minutes and so also
		// the one-minute label.
		long minutes = (currentTimestamp - (time / 1000) + 30) / 60;
		if (minutes < 2)
			humanizedString = context.getString(R.string.min_1);
		else if (minutes < 60)
			humanizedString = minutes + " " + context.getString(R.string.min);
		else {
			// Hours round the same way: 89 minutes gives (89+30)/60 = 1, and 90 minutes gives 2.
			long hours = (minutes + 30) / 60;
			if (hours < 2)
				humanizedString = context.getString(R.string.hour_1);
			else if (hours < 24) {
				humanizedString = hours + " " + context.getString(R.string.hour);
			} else {
				// Adding 12 hours rounds to the nearest day, so 36 hours gives 2 days; from 7 days
				// on, an absolute "5 Jan" style date is shown instead.
				long days = (hours + 12) / 24;
				if (days < 2)
					humanizedString = context.getString(R.string.day_1);
				else if (days < 7) {
					humanizedString = days + " " + context.getString(R.string.day);
				} else {
					humanizedString = fmt.format(new Date(time));
				}
			}
		}

		return humanizedString;
	}

	public static String formatLike_01_01_2015(Long date) {
		Date date2 = new Date(date);
		// Formats in the device zone; 5 Jan 2015 gives "05-01-2015".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String dateOut = simpleDateFormat.format(date2);
		return dateOut;
	}

}
