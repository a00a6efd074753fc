/*
 * Writes Android log lines under four fixed tags: activities, the application, networking and
 * services. Each helper passes its message through String.valueOf, so a null message is logged as
 * the text "null" instead of failing.
 */
package com.altalix.goodlawyer.util;

import android.util.Log;

/**
 * Log helper with one tag per part of the program.
 */
public class LOG {

    private static final String ACTIVITY = "GL.Activity";
    private static final String APP = "GL.App";
    private static final String NET = "GL.Net";
    private static final String SERVICE = "GL.Service";

    public static void iActivity(String msg) {
        Log.i(ACTIVITY, String.valueOf(msg));
    }

    /**
     * Activity is the only tag with a warning-level helper; the other tags have info and error
     * only.
     */
    public static void wActivity(String msg) {
        Log.w(ACTIVITY, String.valueOf(msg));
    }

    public static void eActivity(String msg) {
        Log.e(ACTIVITY, String.valueOf(msg));
    }

    public static void iApp(String msg) {
        Log.i(APP, String.valueOf(msg));
    }

    public static void eApp(String msg) {
        Log.e(APP, String.valueOf(msg));
    }

    public static void iNet(String msg) {
        Log.i(NET, String.valueOf(msg));
    }

    public static void eNet(String msg) {
        Log.e(NET, String.valueOf(msg));
    }

    public static void iService(String msg) {
        Log.i(SERVICE, String.valueOf(msg));
    }

    public static void eService(String msg) {
        Log.e(SERVICE, String.valueOf(msg));
    }
}
