package com.altalix.goodlawyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StubServer;

/**
 * The start command (README "Start"): mvn -q test -Dtest=Launch [-Dscreen=<activity class>].
 * Starts the stand-in server, starts the app in Robolectric the way Android would (the application,
 * the services it starts, then the launcher MainActivity or the named activity), idles the main looper,
 * prints the visible texts and writes a PNG of the window to target/. It drives nothing else.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.RealTabHost.class, Launch.RealTabSpec.class})
public class Launch {

	/** Robolectric's own TabHost shadow lays the tab indicators over the screen: TabHost runs as on Android */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// the stand-in server's TLS listener takes the old protocol's port (res/raw/server), which every config reload sets again
		StubServer.startForTests(GoodLawyerApplication.getSingleInstance().getConfigManager().getmServerPort());
		// every device has an id (cmd 44 sends it); Robolectric has none
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d3e0f7c2b4d69");
		String screen = System.getProperty("screen", "com.altalix.goodlawyer.activity.MainActivity");
		if (!screen.contains(".")) {
			screen = "com.altalix.goodlawyer.activity." + screen;
		}
		// the services the application started
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Service started = Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
					.create().startCommand(0, 1).get();
			// bindService hands the screens this running service, as Android does
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service.getComponent(), started.onBind(service));
		}
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen)).setup().get();
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + screen);
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("== started " + next.getComponent());
		}
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		String png = "target/" + activity.getClass().getSimpleName() + ".png";
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("== screenshot " + png);
	}

	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
