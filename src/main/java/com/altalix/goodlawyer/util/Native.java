/*
 * Loads the native library "jni" at class init; native_setup runs there.
 */
package com.altalix.goodlawyer.util;

public class Native {

	static {
		System.loadLibrary("jni");
	}

	public static native void native_setup();
}
