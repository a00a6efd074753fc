/*
 * Robolectric tests of the app's start. They cover the application starting LocalService and
 * loading its config, and MainActivity sending a first run through SoftwareGuidActivity and then
 * HomeActivity. They also cover HomeActivity's version check against the server's seeded "version"
 * object, the update dialog's skip and download buttons, and exit on a second back press. setUp
 * and tearDown snapshot and restore that shared object, so one test's versionCode or
 * forceUpdateFlag doesn't reach the next. Replies from other threads are awaited with
 * TestUtil.waitFor, which idles the main looper between checks.
 */
package com.altalix.goodlawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.altalix.goodlawyer.activity.HomeActivity;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.SoftwareGuidActivity;
import com.altalix.goodlawyer.activity.consult.ConsultFragment;
import com.altalix.goodlawyer.common.util.VersionUtil;
import com.altalix.goodlawyer.service.LocalService;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: application, first-run guide, update check, main tabs, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The server's own seed object, not a copy, so edits here change what the server replies.
	 */
	private JsonObject mVersion;
	/**
	 * A deep copy taken before any test edits the object.
	 */
	private JsonObject mSaved;

	@Before
	public void setUp() {
		mVersion = TestUtil.server().seed.getAsJsonObject("version");
		mSaved = mVersion.deepCopy();
	}

	@After
	public void tearDown() {
		// Writes each saved value back, undoing serverVersion's edits before the next test.
		for (String k : mSaved.keySet()) {
			mVersion.add(k, mSaved.get(k));
		}
	}

	/** the server's latest version: the running one plus delta */
	private void serverVersion(int delta, int forceUpdateFlag) {
		// Delta 0 makes the server match the running build; delta 1 makes it one newer, which
		// brings up the update dialog.
		mVersion.addProperty("versionCode", VersionUtil.getVersionCode(RuntimeEnvironment.getApplication()) + delta);
		// The tests use 1 for an optional update and 0 for a forced one. Skipping with 0 finishes
		// HomeActivity and MainActivity both.
		mVersion.addProperty("forceUpdateFlag", forceUpdateFlag);
	}

	@Test
	public void firstStartShowsGuideThenUpdateCheckAndConsultTab() {
		serverVersion(0, 1);
		// the application started LocalService and read res/raw/server and res/raw/types
		assertEquals(LocalService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		AppConfigManager config = GoodLawyerApplication.getSingleInstance().getConfigManager();
		assertEquals("localhost", config.getmServerHost());
		assertEquals(3, config.getmDisputeCategories().size());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntentForResult homeIntent = finishGuide(main);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent.intent).setup().get();
		// This message shows while the version check is still pending.
		assertEquals("请稍等……", ((TextView) home.findViewById(R.id.home_tv_msg)).getText().toString());
		// same version on the server: no dialog, the start goes on
		TestUtil.waitFor(home::isFinishing);
		assertNull(updateDialog());
		assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
		// Robolectric doesn't carry results between separately built activities, so HomeActivity's
		// OK is handed to MainActivity by hand, and MainActivity then shows its tabs.
		shadowOf(main).receiveResult(homeIntent.intent, Activity.RESULT_OK, null);

		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(MainActivity.CONSULT, tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.CONSULT) instanceof ConsultFragment);
	}

	@Test
	public void secondStartSkipsGuide() {
		// Finishing the guide once is what lets the second MainActivity go straight to
		// HomeActivity.
		finishGuide(Robolectric.buildActivity(MainActivity.class).setup().get());
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(second).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void updateCheckWithNewerVersion() {
		serverVersion(1, 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestUtil.waitFor(() -> updateDialog() != null);
		Dialog dialog = updateDialog();
		assertEquals("发现新版本 " + mVersion.get("versionName").getAsString(),
				((TextView) dialog.findViewById(R.id.account_update_content_title)).getText().toString());
		assertFalse(home.isFinishing());
		// an optional update may be skipped: the start goes on
		dialog.findViewById(R.id.account_update_content_cancle_btn_layout).performClick();
		assertTrue(home.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());

		// a forced update skipped ends the app
		serverVersion(1, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeActivity forced = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestUtil.waitFor(() -> updateDialog() != null);
		updateDialog().findViewById(R.id.account_update_content_cancle_btn_layout).performClick();
		assertTrue(forced.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateOkDownloadsAndOpensInstaller() {
		serverVersion(1, 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestUtil.waitFor(() -> updateDialog() != null);
		updateDialog().findViewById(R.id.account_update_content_ok_btn_layout).performClick();
		// The download finishes off the main thread; waitFor idles the looper until the installer
		// intent has been started.
		TestUtil.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file URI must point at a non-empty downloaded file.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// No toast was shown along the way.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows a toast; the second one finishes the activity.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** goes through the first-run guide MainActivity started; returns what MainActivity starts next */
	private static IntentForResult finishGuide(MainActivity main) {
		// The guide must be the first thing MainActivity starts for result on a first run.
		IntentForResult hello = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SoftwareGuidActivity.class.getName(), hello.intent.getComponent().getClassName());
		SoftwareGuidActivity guide = Robolectric.buildActivity(SoftwareGuidActivity.class, hello.intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.mViewPager);
		// The test moves to page 2 and idles so the ViewPager creates and lays out that page
		// before its exit view is looked up.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// The ViewPager keeps neighbouring pages as children too, so only an exit image that is
		// visible is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View exit = pager.getChildAt(i).findViewById(R.id.img_exit);
			if (exit.getVisibility() == View.VISIBLE) {
				exit.performClick();
			}
		}
		assertTrue(guide.isFinishing());
		// The guide's own result code is passed back, so MainActivity reacts as it would after a
		// real return.
		shadowOf(main).receiveResult(hello.intent, shadowOf(guide).getResultCode(), null);
		IntentForResult home = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HomeActivity.class.getName(), home.intent.getComponent().getClassName());
		return home;
	}

	/** the update dialog on screen, or null */
	private static Dialog updateDialog() {
		// getShownDialogs also keeps dialogs already dismissed, so isShowing and the title view
		// pick out the update dialog on screen now.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.account_update_content_title) != null) {
				return d;
			}
		}
		return null;
	}
}
