/*
 * Writes info-level logs under one shared tag.
 */
package com.altalix.goodlawyer.common.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "goodlawyer";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so it is never passed on as
        // null.
        Log.i(tag, String.valueOf(msg));
    }
}
