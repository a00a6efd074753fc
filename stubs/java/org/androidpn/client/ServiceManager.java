// Stand-in for the androidpn push client's ServiceManager (org.androidpn.client), with no network:
// the XMPP notification service is not rebuilt, so these calls only log.
package org.androidpn.client;

import android.content.Context;
import android.util.Log;

public class ServiceManager {
	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private int notificationIcon;

	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		Log.d(LOGTAG, "startService(): no push server here, icon " + notificationIcon);
	}

	public void stopService() {
		Log.d(LOGTAG, "stopService()");
	}

	/** 清除登录的推送帐号：替身不保存帐号 */
	public void clearCurrentUser() {
		Log.d(LOGTAG, "clearCurrentUser()");
	}
}
