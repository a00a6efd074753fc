// Stand-in for the Sina Weibo Android SDK's Weibo (com.weibo.sdk.android): Weibo sign-in is not rebuilt.
// There is no Weibo here, so authorize always answers onError and hands out no token.
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {
	private static Weibo mWeiboInstance;

	private final String mRedirectUrl;

	private Weibo(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo(redirectUrl);
		}
		return mWeiboInstance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		listener.onError(new WeiboDialogError("微博授权不可用", -1, mRedirectUrl));
	}
}
