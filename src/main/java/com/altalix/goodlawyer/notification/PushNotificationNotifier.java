/*
 * Turns one incoming push message into a system notification or a broadcast, chosen by the numeric
 * command it carries. notify parses the command and decodes the message body with a Gson that
 * reads dates in a fixed pattern. It then builds an intent for the screen the user lands on and
 * hands title, text and intent to sendDefaultNotification. Commands 100 and 106 can also send the
 * appointment-change broadcast through notifyPhoneAppointmentNeedChanged. Numbers that have no
 * case are dropped without any notification.
 */
package com.altalix.goodlawyer.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.ConversationSpecificInformatonActivity;
import com.altalix.goodlawyer.activity.TelephoneAppointmentActivity;
import com.altalix.goodlawyer.activity.UpgradeActivity;
import com.altalix.goodlawyer.pub.ReplyPushMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Date;
import java.util.Calendar;

import org.androidpn.client.LogUtil;
import org.androidpn.client.Notifier;

public class PushNotificationNotifier {
	
	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	private Context context;
	private NotificationManager notificationManager;

	public PushNotificationNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String notificationId, String apiKey, String cmd, String message, String uri, String from, String packetId) {
		Log.d(LOGTAG, "notify()...");

		
		Log.d(LOGTAG, "notificationId=" + notificationId);
		Log.d(LOGTAG, "notificationApiKey=" + apiKey);
		Log.d(LOGTAG, "notificationTitle=" + cmd);
		Log.d(LOGTAG, "notificationMessage=" + message);
		Log.d(LOGTAG, "notificationUri=" + uri);
		
		int cmd_id;
		// Any parse failure, including a null or non-numeric command, maps to -1, so free-text
		// commands reach the custom-message case; a literal "-1" lands there too.
		try{
			cmd_id = Integer.valueOf(cmd);
		}catch(Exception e)
		{
			cmd_id = -1;
		}
		
		
		// The appointment case needs the message to be a JSON date string in this pattern.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		switch (cmd_id) {
			case 101:
			{
				Intent intent = new Intent();
				ReplyPushMessage replyMessage = gson.fromJson(message, ReplyPushMessage.class);
				intent.setClass(context, ConversationSpecificInformatonActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("conversationId", replyMessage.getConversationId());
				intent.putExtra("personal", true);
				// FLAG_CANCEL_CURRENT drops any earlier pending intent for this target and request
				// code 0, so a tap opens the newest conversationId rather than an extra stored by
				// an older notification.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
						intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// One id is reused, so a new reply replaces the previous reply notification
				// instead of stacking; only the title differs for a first reply.
				sendDefaultNotification(
						NotificationIDs.NOTIFICATION_ID_REPLAY, 
						replyMessage.isFirstCommit()? 
								context.getString(R.string.reply_push_title_first_reply) : 
								context.getString(R.string.reply_push_title), 
						context.getString(R.string.reply_push_content), 
						contentIntent);
				break;
			}
			case 100:
			{
				Calendar appoint_time;
				Calendar now;
				boolean appointHasStated;
				Intent intent = new Intent();
				intent.setClass(context, TelephoneAppointmentActivity.class);
				
				Date date_time = gson.fromJson(message, Date.class);
				appoint_time = Calendar.getInstance();
				appoint_time.setTime(date_time);
				now = Calendar.getInstance();
				// The appointment counts as started once its time is before now. For a 14:00
				// appointment, a push at 14:05 shows the ongoing tip and sends the broadcast,
				// while one at 13:50 shows only the upcoming tip.
				appointHasStated = appoint_time.before(now);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// No cancel flag is used here; this intent carries no extras that could go stale.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
						intent, PendingIntent.FLAG_IMMUTABLE);
				if(appointHasStated)
				{
					sendDefaultNotification(
							NotificationIDs.NOTIFICATION_ID_PHONE_APPOINTMENT, 
							context.getString(R.string.phone_appoint_ongoing_tip_title),
							context.getString(R.string.phone_appoint_ongoing_tip_content, 
									appoint_time.get(Calendar.HOUR_OF_DAY), 
									appoint_time.get(Calendar.MINUTE)), 
							contentIntent);
					
					notifyPhoneAppointmentNeedChanged();
					
				}else{
					sendDefaultNotification(
							NotificationIDs.NOTIFICATION_ID_PHONE_APPOINTMENT, 
							context.getString(R.string.phone_appoint_tip_title),
							context.getString(R.string.phone_appoint_tip_content, 
									appoint_time.get(Calendar.HOUR_OF_DAY), 
									appoint_time.get(Calendar.MINUTE)), 
							contentIntent);
				}
				break;
			}
			case 102:
			{
				Intent intent = new Intent();
				intent.setClass(context, TelephoneAppointmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
						intent, PendingIntent.FLAG_IMMUTABLE);
				sendDefaultNotification(
						NotificationIDs.NOTIFICATION_ID_CHANGE_APPOINTMENT_REQUEST,
						context.getString(R.string.change_appointment_request_push_title) ,
						context.getString(R.string.change_appointment_request_push_content),
						contentIntent);
				break;
			}
			// Only tells receivers to refresh appointment state; no notification is shown.
			case 106:
			{
				notifyPhoneAppointmentNeedChanged();
				

				break;
			}
			// The command text becomes the notification title and the message becomes its body. A
			// null or empty uri is sent as an empty string, so the opened screen always finds the
			// extra.
			case -1:
			{

				Intent intent = new Intent();
				intent.setClass(context, UpgradeActivity.class);
				intent.putExtra("cmd", cmd);
				if(TextUtils.isEmpty(uri))
				{
					intent.putExtra("uri", "");
				}else
				{
					intent.putExtra("uri", uri);
				}
				intent.putExtra("content", message);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
						intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				
				sendDefaultNotification(NotificationIDs.NOTIFICATION_ID_CUSTOMED, cmd, message, contentIntent);
				
				break;
			}
			
			
				
		default:
			break;
		}
	}
	
	private void notifyPhoneAppointmentNeedChanged()
	{
		Intent action = new Intent();
		action.setAction("com.altalix.goodlawyer.appointment_state_need_change");
		context.sendBroadcast(action);
	}

	/**
	 * Fills a legacy Notification first, then copies its icon, defaults, time and ticker into a
	 * builder bound to the "push" channel. Only the built notification is posted. The channel and
	 * builder calls need API level 26 or later.
	 */
	public void sendDefaultNotification(int id, String title, String alertBody, PendingIntent contentIntent)
	{
		Notification notification = new Notification();
		notification.icon = R.drawable.notification;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = alertBody;
			// The old setLatestEventInfo is gone from later Android releases; the builder sets the
			// same title, text and intent.
			notificationManager.createNotificationChannel(new NotificationChannel("push", "推送通知", NotificationManager.IMPORTANCE_DEFAULT));
			notification = new Notification.Builder(context, "push").setSmallIcon(notification.icon)
					.setDefaults(notification.defaults).setAutoCancel(true).setWhen(notification.when)
					.setTicker(alertBody).setContentTitle(title).setContentText(alertBody)
					.setContentIntent(contentIntent).build();
		// Posting under an id that is already shown replaces that notification.
		notificationManager.notify(id, notification);
	}
}
