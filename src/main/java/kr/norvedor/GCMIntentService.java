/*
 * Turns each push message into a high-importance notification and an immediate start of showMsg,
 * both carrying the raw c2dm_msg text; registration results and errors are only logged.
 */
package kr.norvedor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent intent) {
		String c2dm_msg = intent.getStringExtra("c2dm_msg");

		Intent show = new Intent(context, showMsg.class);
		show.putExtra("c2dm_msg", c2dm_msg);
		// The intent is started from a service, not an activity, so without FLAG_ACTIVITY_NEW_TASK
		// Android refuses the startActivity call below.
		show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String channel = getString(R.string.incoming_message_notify_text);
		// Creating a channel whose id already exists adds no second channel, so running this for
		// every message still leaves one.
		notificationManager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH));
		Notification notification = new Notification.Builder(context, channel)
				.setSmallIcon(R.drawable.icon)
				.setTicker(getString(R.string.imcoming_message_ticker_text))
				.setContentTitle(getString(R.string.incoming_message_notify_text))
				.setContentText(getString(R.string.incoming_message_info_message_text))
				.setContentIntent(PendingIntent.getActivity(context, 0, show, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		// A fixed id makes each new message replace the earlier notification instead of adding
		// another.
		notificationManager.notify(R.string.imcoming_message_ticker_text, notification);

		startActivity(show);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "registered: " + registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCMIntentService", "registration error: " + errorId);
	}
}
