// Stand-in for the Sina Weibo Android SDK's StatusesAPI (com.weibo.sdk.android.api): there is no Weibo
// server here, so posting a status always ends in onIOException.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	/** 发布一条微博 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onIOException(new IOException("no Weibo server here"));
	}
}
