// Stand-in for the Tencent Open SDK's Tencent (com.tencent.tauth): QQ sign-in is not rebuilt.
// There is no QQ here, so login always answers onError and no session ever becomes valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return false;
	}

	public String getOpenId() {
		return null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ 登录不可用", "app " + mAppId + ": no QQ client or network here"));
	}

	public void logout(Context context) {
	}
}
