// Stand-in for the androidpn push client's ServiceManager (org.androidpn.client), with no network:
// the XMPP notification service is not rebuilt, so these calls only log, and startService registers the
// client's NotificationReceiver (once per process) until stopService.
package org.androidpn.client;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public class ServiceManager {
	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private static NotificationReceiver sReceiver;
	private static Context sReceiverContext;
	private int notificationIcon;
	private final Context context;

	public ServiceManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		Log.d(LOGTAG, "startService(): no push server here, icon " + notificationIcon);
		synchronized (ServiceManager.class) {
			if (sReceiver == null || sReceiverContext != context) {
				sReceiver = new NotificationReceiver();
				sReceiverContext = context;
				context.registerReceiver(sReceiver, new IntentFilter(NotificationReceiver.ACTION_SHOW_NOTIFICATION),
						Context.RECEIVER_NOT_EXPORTED);
			}
		}
	}

	public void stopService() {
		Log.d(LOGTAG, "stopService()");
		synchronized (ServiceManager.class) {
			if (sReceiver != null && sReceiverContext == context) {
				context.unregisterReceiver(sReceiver);
				sReceiver = null;
			}
		}
	}

	/** 清除登录的推送帐号：替身不保存帐号 */
	public void clearCurrentUser() {
		Log.d(LOGTAG, "clearCurrentUser()");
	}
}
