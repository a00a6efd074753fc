/*
 * Reads a string from the application's manifest meta-data. Returns null when the package info
 * cannot be found, when there is no meta-data block, or when the key is absent.
 */
package com.altalix.goodlawyer.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data，没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// getString also returns null when the value stored under the key is not a string,
				// such as a number.
				apiKey = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}
}
