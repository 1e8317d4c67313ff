/*
 * Builds the system notification for an incoming push message, but only while the user singleton
 * reports a logged-in user; otherwise createNotification returns null. The alert text picks the
 * screen a tap opens. Alerts beginning with "MWC Updates:" open the web view activity with a fixed
 * inbox URL extra. Any other alert opens the landing event activity with a "notification" flag.
 * The notification id is also used as the pending intent's request code, and getNextId draws each
 * id from the push library's generator.
 */
package net.norlanex.mwc15.app.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.util.NotificationIDGenerator;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mwlive.MwcInfoWebViewActivity;
import net.norlanex.mwc15.myevent.activities.LandingMyEventActivity;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class CustomNotificationFactory extends NotificationFactory {
	public CustomNotificationFactory(Context context) {
		super(context);
	}

	@Override
	public Notification createNotification(PushMessage message, int notificationId) {
		Notification notification = null;
		if (UserInfo.getInstance().isLogged()) {
			Bitmap largeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.app_icon);

			// Create the notification builder object
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
					.setContentTitle(getContext().getString(R.string.push_title))
					.setContentText(message.getAlert())
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.notification).setLargeIcon(largeIcon);

			Intent notificationIntent;
			// The prefix test is case-sensitive and must sit at the very start of the alert; any
			// other alert text falls to the landing screen.
			if(message.getAlert().startsWith("MWC Updates:")){
				notificationIntent = new Intent(getContext(), MwcInfoWebViewActivity.class);
				notificationIntent.putExtra("url", "http://events.example/publications/inbox/");
			} else {
				notificationIntent = new Intent(getContext(), LandingMyEventActivity.class);
				notificationIntent.putExtra("notification", true);
			}

			// SINGLE_TOP reuses the target activity if it is already on top of the stack.
			// CLEAR_TOP removes activities above an existing instance instead of stacking a new
			// one.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Using notificationId as the request code keeps pending intents for different
			// notifications apart. FLAG_UPDATE_CURRENT then only refreshes the extras of an intent
			// with the same id.
			PendingIntent pIntent = PendingIntent.getActivity(getContext(), notificationId,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Apply the notification actions
			builder.extend(createNotificationActionsExtender(message, notificationId));
			builder.setContentIntent(pIntent);
			notification = builder.build();
		}

		return notification;
	}

	@Override
	public int getNextId(PushMessage pushMessage) {
		return NotificationIDGenerator.nextID();
	}
}
