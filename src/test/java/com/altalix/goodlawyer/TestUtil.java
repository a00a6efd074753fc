package com.altalix.goodlawyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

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

	/** waits for the activity of that class started from a (others are skipped) */
	public static Intent nextStarted(Activity a, Class<?> cls) {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** a new default EventBus, so that screens of earlier tests no longer receive replies */
	public static void resetEventBus() throws Exception {
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}
}
