// Stand-in for the androidpn push client's LogUtil (org.androidpn.client): log tags.
package org.androidpn.client;

public class LogUtil {

	public static String makeLogTag(Class<?> cls) {
		return "Androidpn_" + cls.getSimpleName();
	}
}
