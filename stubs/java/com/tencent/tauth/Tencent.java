// Stand-in for the Tencent Open SDK's Tencent (com.tencent.tauth): QQ sign-in is not rebuilt.
// There is no QQ client or network here: login signs in at once, locally, as this device's own QQ user,
// an openid made up at the first sign-in and kept in preferences, with a fresh access token valid for
// 90 days (onComplete gets openid, access_token, expires_in). The session lives until logout.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final String mAppId;
	private String mOpenId;
	private String mAccessToken;
	private long mExpiresTime;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpiresTime;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		SharedPreferences pref = activity.getSharedPreferences("tencent_standin_" + mAppId, Context.MODE_PRIVATE);
		String openId = pref.getString("openid", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			pref.edit().putString("openid", openId).commit();
		}
		mOpenId = openId;
		mAccessToken = UUID.randomUUID().toString().replace("-", "");
		mExpiresTime = System.currentTimeMillis() + EXPIRES_IN * 1000;
		JSONObject values = new JSONObject();
		try {
			values.put("ret", 0).put("openid", mOpenId).put("access_token", mAccessToken)
					.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(values);
	}

	public void logout(Context context) {
		mOpenId = null;
		mAccessToken = null;
		mExpiresTime = 0;
	}
}
