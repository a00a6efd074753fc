/*
 * Reads the installed package's version code and version name from the package manager.
 */
package com.altalix.goodlawyer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version code and name of the installed package.
 */
public class BuildInfo {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests only basic package info. NameNotFoundException turns into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 for the code, and to the empty string for the name, when the package
        // info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }
}
