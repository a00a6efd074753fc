// Stand-in for the androidpn push client's NotificationReceiver (org.androidpn.client). The XMPP push
// server is not rebuilt, so a push arrives only as the client's own broadcast ACTION_SHOW_NOTIFICATION
// with the extras the client puts in it; like the client, this hands it to the app's notifier.
package org.androidpn.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altalix.goodlawyer.notification.PushNotificationNotifier;

public class NotificationReceiver extends BroadcastReceiver {
	public static final String ACTION_SHOW_NOTIFICATION = "org.androidpn.client.SHOW_NOTIFICATION";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
	public static final String NOTIFICATION_FROM = "NOTIFICATION_FROM";
	public static final String PACKET_ID = "PACKET_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_SHOW_NOTIFICATION.equals(intent.getAction())) {
			new PushNotificationNotifier(context).notify(intent.getStringExtra(NOTIFICATION_ID),
					intent.getStringExtra(NOTIFICATION_API_KEY), intent.getStringExtra(NOTIFICATION_TITLE),
					intent.getStringExtra(NOTIFICATION_MESSAGE), intent.getStringExtra(NOTIFICATION_URI),
					intent.getStringExtra(NOTIFICATION_FROM), intent.getStringExtra(PACKET_ID));
		}
	}
}
