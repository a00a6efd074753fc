// Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), with no network.
// startWork binds at once: it hands the bind result (error code 0 and ids it generates once and keeps
// in the preferences "baidu_push_stand_in") to the app's PushMessageReceiver subclass, by the broadcast
// PushMessageReceiver.ACTION_RECEIVE sent to the app's own package, as the SDK does.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("baidu_push_stand_in", Context.MODE_PRIVATE);
		String userId = sp.getString("user_id", null);
		String channelId = sp.getString("channel_id", null);
		if (userId == null || channelId == null) {
			Random random = new Random();
			userId = String.valueOf(100000000000000000L + (random.nextLong() >>> 1) % 900000000000000000L);
			channelId = String.valueOf(1000000000000000000L + (random.nextLong() >>> 1) % 8000000000000000000L);
			sp.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, String.valueOf(Math.abs(apiKey == null ? 0 : apiKey.hashCode())));
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
