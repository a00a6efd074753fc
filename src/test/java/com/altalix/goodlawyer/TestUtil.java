package com.altalix.goodlawyer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helpers: the stand-in server, and waiting for replies that arrive on other threads.
 */
public class TestUtil {

	/** the JVM's stand-in server (started on first use, set as the http proxy) */
	public static StubServer server() {
		return StubServer.startForTests();
	}

	/** idles the main looper until cond holds; fails after 10 s */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
