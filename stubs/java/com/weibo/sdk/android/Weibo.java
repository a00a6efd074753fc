// Stand-in for the Sina Weibo Android SDK's Weibo (com.weibo.sdk.android): Weibo sign-in is not rebuilt.
// There is no Weibo client or network here: authorize signs in at once, locally, as this device's own
// Weibo user, a uid made up at the first sign-in and kept in preferences, with a fresh access token valid
// for 30 days (onComplete gets access_token, expires_in, uid).
package com.weibo.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public class Weibo {
	private static Weibo mWeiboInstance;

	private final String mAppKey;

	private Weibo(String appKey) {
		mAppKey = appKey;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo(appKey);
		}
		return mWeiboInstance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		SharedPreferences pref = context.getSharedPreferences("weibo_standin_" + mAppKey, Context.MODE_PRIVATE);
		String uid = pref.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
			pref.edit().putString("uid", uid).commit();
		}
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(30L * 24 * 3600));
		values.putString("uid", uid);
		listener.onComplete(values);
	}
}
