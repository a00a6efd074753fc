// Stand-in for the Sina Weibo Android SDK's StatusesAPI (com.weibo.sdk.android.api): there is no Weibo
// server here, so a status is posted nowhere: with a valid token, update answers onComplete at once with
// the new status as JSON (a made-up id, the text); with none, onError.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	private final Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** 发布一条微博 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		if (mAccessToken == null || !mAccessToken.isSessionValid()) {
			listener.onError(new WeiboException("expired_token"));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("id", System.currentTimeMillis()).put("text", content).toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
