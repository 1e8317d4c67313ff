/*
 * Wraps common Android actions for one Context: queuing downloads with DownloadManager, checking
 * URL, phone and email strings against the platform Patterns, launching call, browser and mail
 * intents, and comparing dates with today. Each launcher validates its input first and does
 * nothing, with no message, when the check fails. The formatting helpers pad single-digit numbers
 * to two characters for date and time display.
 */
package net.norlanex.mwc15.utils.commonutils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Patterns;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Context must be passed to the properly use of generic utils class.
 *
 */
public class Utils {
    /**
     * Supplies system services, startActivity and Toast for every method of this class.
     */
    Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * @param url          to be downloaded
     * @param nameDownload will be shown in the downloads (menu notification bar)
     */
    public void downloadFile(String url, String nameDownload) {
        downloadFileDownloadManager(url, nameDownload);
    }

    private void downloadFileDownloadManager(String url, String nameDownload) {
        Uri uri = Uri.parse(url);
        // Creates the public Downloads folder if it is absent, since the request saves there; the
        // result of mkdirs is ignored.
        Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).mkdirs();

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request req = new DownloadManager.Request(uri);
        // Allowed over Wi-Fi or mobile but not while roaming; nameDownload is used as notification
        // title, description and saved file name.
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false).setTitle(nameDownload)
                .setDescription(nameDownload)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS
                        , nameDownload);
        // The notification stays visible while downloading and after completion.
        req.setNotificationVisibility(DownloadManager.Request.
                VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mgr.enqueue(req);
    }

    public boolean isUrlValid(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    private String wellFomatUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    public boolean isPhoneValid(String contactTelephone) {
        return Patterns.PHONE.matcher(contactTelephone).matches();
    }

    public boolean isMailValid(String contactEmail) {
        return Patterns.EMAIL_ADDRESS.matcher(contactEmail).matches();
    }

    public void callPhone(String contactTelephone) {
        if (isPhoneValid(contactTelephone)) {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + contactTelephone));
            context.startActivity(intent);
        }
    }

    public void viewWeb(String url) {
        if (isUrlValid(url)) {
            String formattedUrl = wellFomatUrl(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(formattedUrl));
            context.startActivity(webIntent);
        }
    }

    public void sendMail(String contactEmail) {
        if (isMailValid(contactEmail)) {
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type steers the chooser toward email apps; the address goes into
            // EXTRA_EMAIL as a one-element array.
            mailIntent.setType("message/rfc822");
            mailIntent
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
            try {
                context.startActivity(Intent.createChooser(mailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context,
                        "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean isTodayDate(Date dateFromServer) {
        Calendar dateFromServerCalendar = Calendar.getInstance();
        dateFromServerCalendar.setTimeInMillis(dateFromServer.getTime());
        Calendar dateFromDeviceCalendar = Calendar.getInstance();
        // Both calendars use the default time zone; matching both day-of-year and year means the
        // same calendar day, so day 45 of one year differs from day 45 of the next.
        if (dateFromServerCalendar.get(Calendar.DAY_OF_YEAR) ==
                dateFromDeviceCalendar.get(Calendar.DAY_OF_YEAR)
                && dateFromServerCalendar.get(Calendar.YEAR) == dateFromDeviceCalendar.get(Calendar.YEAR)) {
            return true;
        }
        return false;
    }

    public boolean isToday(String dateFromServer) {

        Date dateToday = new Date(System.currentTimeMillis());
        // The string must equal today written as two-digit day, two-digit month and four-digit
        // year joined by dashes; any other layout returns false.
        SimpleDateFormat dtf = new SimpleDateFormat("dd-MM-yyyy");

        if (dateFromServer.equalsIgnoreCase(dtf.format(dateToday))) {
            return true;
        }
        return false;
    }

    public String getDayString(int day) {
        // Pads values below 10 with a leading zero, so 7 becomes "07" while 12 stays "12".
        return (day < 10) ? "0" + day : "" + day;
    }

    public String formatMinute(int minute) {
        String newMinute = String.valueOf(minute);
        // Same padding as getDayString: 5 gives "05" and 30 stays "30"; formatHour below pads the
        // same way.
        if (minute < 10) {
            newMinute = "0" + minute;
        }
        return newMinute;
    }

    public String formatHour(int hour) {
        String newHour = String.valueOf(hour);
        if (hour < 10) {
            newHour = "0" + hour;
        }
        return newHour;
    }

}
