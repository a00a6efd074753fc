/*
 * Reads the app's version code and version name by forwarding both calls to BuildInfo with the
 * given context.
 */
package com.altalix.goodlawyer.common.util;

import android.content.Context;

import com.altalix.goodlawyer.util.BuildInfo;

/**
 * 版本信息工具类
 */
public class VersionUtil {

    public static int getVersionCode(Context context) {
        return BuildInfo.getVersionCode(context);
    }

    public static String getVersion(Context context) {
        return BuildInfo.getVersionName(context);
    }
}
