/*
 * Robolectric tests of the account tab and the screens it leads to, run against StubServer's HTTP
 * replies. setUp resets shared state through AccountTest, creates a fresh account, hands it to
 * AccountTest for its static helpers, and stores flags for a start that isn't the first with
 * nobody logged in. Each test builds activities by hand and feeds a built activity the intent
 * another one started, found with nextStarted. It waits with waitFor for replies that arrive on
 * other threads. Tests that change the server's seed or the http proxy port put them back in
 * finally blocks.
 */
package com.altalix.goodlawyer.account;

import static com.altalix.goodlawyer.TestUtil.nextStarted;
import static com.altalix.goodlawyer.TestUtil.waitFor;
import static com.altalix.goodlawyer.account.AccountTest.fill;
import static com.altalix.goodlawyer.account.AccountTest.logIn;
import static com.altalix.goodlawyer.account.AccountTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.account.AccountRegisterProvisionActivity;
import com.altalix.goodlawyer.activity.account.AccountUserManual;
import com.altalix.goodlawyer.activity.account.CollectActivity;
import com.altalix.goodlawyer.activity.account.CompanyInfoActivity;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.account.PersonalInfoActivity;
import com.altalix.goodlawyer.activity.account.RegisterActivity;
import com.altalix.goodlawyer.activity.account.RegisterProveCodeActivity;
import com.altalix.goodlawyer.activity.account.ResidueActivity;
import com.altalix.goodlawyer.activity.account.SettingActivity;
import com.altalix.goodlawyer.activity.account.ThirdBindPhoneActivity;
import com.altalix.goodlawyer.activity.consult.AskQuestionActivity;
import com.altalix.goodlawyer.activity.opinion.OpinionPointDetailActivity;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.common.util.VersionUtil;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.StubServer;

/**
 * The account tab's other jobs: refresh after a third-party bind, the screens it opens, update check,
 * customer service and rating, favourite points and news, company edit and share, paying a consultation
 * from the balance, and a network error on the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreTest {

	/**
	 * The same StubServer instance AccountTest works with.
	 */
	private StubServer server;
	private StubServer.Account user;

	@Before
	public void setUp() throws Exception {
		AccountTest.reset();
		server = AccountTest.server;
		user = server.newAccount(AccountTest.newPhone(), StubServer.md5("123456"));
		// Set so that AccountTest's static helpers, such as logIn, act on this test's account.
		AccountTest.user = user;
		prefs().edit().putString("firstLogin", "no").putBoolean("isLogin", false).commit();
	}

	@Test
	public void tabShowsTheProfileAfterAThirdPartyBind() {
		MainActivity main = accountTab();
		main.findViewById(R.id.btn_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main, LoginActivity.class)).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		Intent bindIn = nextStarted(login, ThirdBindPhoneActivity.class);
		ThirdBindPhoneActivity bind = Robolectric.buildActivity(ThirdBindPhoneActivity.class, bindIn).setup().get();
		// With no phone number entered, the bind button is refused with a toast.
		bind.findViewById(R.id.bing_activity_btn).performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		String phone = AccountTest.newPhone();
		fill(bind, R.id.account_bind_activity_et_username, phone);
		bind.findViewById(R.id.bing_activity_btn).performClick();
		RegisterProveCodeActivity code = Robolectric.buildActivity(RegisterProveCodeActivity.class,
				nextStarted(bind, RegisterProveCodeActivity.class)).setup().get();
		// The code is read back from the server's record for that phone number.
		fill(code, R.id.register_prove_et_code, server.smsCode(phone));
		code.findViewById(R.id.register_prove_btn_sub).performClick();
		waitFor(code::isFinishing);
		// no result reaches the tab: its broadcast receiver shows the bound user
		final TextView nick = (TextView) main.findViewById(R.id.account_fragment_tv_nicename);
		// The nickname to expect is the one LoginActivity put into the bind screen's intent; the
		// test polls until the tab shows it.
		waitFor(() -> bindIn.getStringExtra("nickname").equals(nick.getText().toString()));
		// Logged-in layout: the profile head is shown and the login button is hidden.
		assertTrue(main.findViewById(R.id.account_fragment_head).isShown());
		assertFalse(main.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void tabOpensItsScreens() {
		MainActivity main = accountTab();
		// buttons and screens are parallel arrays: each click must start the class at the same
		// index.
		int[] buttons = { R.id.account_fragment_head, R.id.btn_register, R.id.account_fragment_btn_collect,
				R.id.account_fragment_btn_setting, R.id.account_fragment_btn_residue, R.id.account_fragment_btn_company,
				R.id.account_fragment_btn_statement, R.id.account_fragment_user_manual };
		Class<?>[] screens = { PersonalInfoActivity.class, RegisterActivity.class, CollectActivity.class,
				SettingActivity.class, ResidueActivity.class, CompanyInfoActivity.class,
				AccountRegisterProvisionActivity.class, AccountUserManual.class };
		Intent[] started = new Intent[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// nextStarted skips other started intents, so an extra activity started in between
			// doesn't break the pairing.
			started[i] = nextStarted(main, screens[i]);
		}
		// Index 4 is the balance button. From the tab it sends charge_type -1; the payment test
		// below opens the same screen with 1.
		assertEquals(-1, started[4].getIntExtra("charge_type", 0));
		// the agreement and the user manual pages
		Activity statement = Robolectric.buildActivity(AccountRegisterProvisionActivity.class, started[6]).setup().get();
		// Both screens show their page in a WebView with the id
		// account_register_provision_content.
		assertEquals("https://www.app-server.example/GoServer/html/serviceAgreement_goodlawyer.html",
				shadowOf((WebView) statement.findViewById(R.id.account_register_provision_content)).getLastLoadedUrl());
		Activity manual = Robolectric.buildActivity(AccountUserManual.class, started[7]).setup().get();
		assertEquals("https://www.app-server.example/GoServer/html/help_goodlawyer.html",
				shadowOf((WebView) manual.findViewById(R.id.account_register_provision_content)).getLastLoadedUrl());
	}

	@Test
	public void updateCheckFromTheTab() {
		// The seed is live server state; saved lets finally undo both version edits even when an
		// assertion fails.
		JsonObject version = server.seed.getAsJsonObject("version");
		JsonObject saved = version.deepCopy();
		try {
			MainActivity main = accountTab();
			// the same version: offers the app market
			version.addProperty("versionCode", VersionUtil.getVersionCode(main));
			main.findViewById(R.id.account_fragment_btn_update).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.goodlawyer_des), shadowOf(latest).getMessage().toString());
			latest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// nextWithData skips started activities without a data URI and returns the market
			// intent.
			assertEquals("market://details?id=com.golawyer.client", nextWithData(main).getDataString());

			// a newer one: the update dialog; skipping an optional update leaves the tab as it was
			version.addProperty("versionCode", VersionUtil.getVersionCode(main) + 1);
			version.addProperty("forceUpdateFlag", 1);
			main.findViewById(R.id.account_fragment_btn_update).performClick();
			// Compared with latest so the wait ends only when a new dialog appears, not on the
			// market dialog.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != latest);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 " + version.get("versionName").getAsString(),
					((TextView) update.findViewById(R.id.account_update_content_title)).getText().toString());
			update.findViewById(R.id.account_update_content_cancle_btn_layout).performClick();
			// Skipping an optional update from the tab only dismisses the dialog, while
			// HomeActivity finishes in that case.
			assertFalse(update.isShowing());
			assertFalse(main.isFinishing());
		} finally {
			for (String k : saved.keySet()) {
				version.add(k, saved.get(k));
			}
		}
	}

	@Test
	public void customerServiceAndRating() {
		MainActivity main = accountTab();
		main.findViewById(R.id.account_fragment_btn_contact).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("联系客服", shadowOf(ask).getMessage().toString());
		// The neutral button places the call.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent call = nextWithData(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + main.getString(R.string.account_contact_phoneNum), call.getDataString());

		main.findViewById(R.id.account_fragment_btn_score).performClick();
		// Rating opens the market page for the running package's own name.
		assertEquals("market://details?id=" + main.getPackageName(), nextWithData(main).getDataString());
	}

	@Test
	public void favouritePointsAndNewsOpenTheirKind() {
		// Key "2" lists v1 and key "3" lists n1. The loop below expects v1 on the opinion page and
		// n1 on the news page.
		JsonObject fav = new JsonObject();
		fav.add("2", ids("v1"));
		fav.add("3", ids("n1"));
		user.extra.add("favorites", fav);
		logIn();
		CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// page 1 观点 (opinionType 0), page 2 新闻 (opinionType 1)
		String[] uuids = { "v1", "n1" };
		int[] titles = { R.id.account_collect_title_opinion, R.id.account_collect_title_news };
		for (int i = 0; i < 2; i++) {
			c.findViewById(titles[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
			// position i+1 picks page 1 or page 2.
			final ListView list = (ListView) c.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.account_collect_vpager + ":" + (i + 1))
					.getView().findViewById(R.id.account_collect_list);
			// The test waits until the adapter holds more than two rows, then clicks row 1.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
			list.getAdapter().getView(1, null, list).performClick();
			Intent detail = nextStarted(c, OpinionPointDetailActivity.class);
			assertEquals(uuids[i], detail.getStringExtra("viewpointUuid"));
			// opinionType matches the loop index: 0 for the viewpoint v1, 1 for the news n1.
			assertEquals(i, detail.getIntExtra("opinionType", -1));
		}
	}

	@Test
	public void ownerEditsTheCompanyAndSharesItsCode() {
		logIn();
		JsonObject co = new JsonObject();
		// nanoTime keeps the uuid and the company code unique across tests sharing one server; the
		// modulo caps the code at 7 digits.
		co.addProperty("uuid", "c" + System.nanoTime());
		co.addProperty("companyCode", "C" + System.nanoTime() % 10000000);
		// userUuid set to the logged-in user makes that user the company's owner.
		co.addProperty("userUuid", user.uuid);
		co.addProperty("status", 1);
		co.addProperty("companyName", "明理科技");
		co.addProperty("certPath", "/img/v1_tiny.jpg");
		co.addProperty("phone", "01088886666");
		co.addProperty("area", "110101");
		JsonArray members = new JsonArray();
		members.add(user.uuid);
		co.add("members", members);
		// The company goes straight into the server's map, so the screen loads it through its
		// normal request.
		AccountApi.state(server).companies.put(co.get("uuid").getAsString(), co);

		CompanyInfoActivity c = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
		final TextView name = (TextView) c.findViewById(R.id.account_company_info_name);
		waitFor(() -> "明理科技".equals(name.getText().toString()));
		// 已认证：名称不可改
		assertFalse(name.isFocusable());
		c.findViewById(R.id.company_info_btn_join).performClick();
		// The join button only brings up a dialog here.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// 电话须为手机或固话
		fill(c, R.id.account_company_info_phone, "12345");
		c.findViewById(R.id.company_info_btn_update).performClick();
		assertEquals(c.getString(R.string.account_company_info_phone_err), ShadowToast.getTextOfLatestToast());
		fill(c, R.id.account_company_info_phone, "01066667777");
		c.findViewById(R.id.company_info_btn_update).performClick();
		waitFor(c::isFinishing);
		// The server's copy of co is changed in place, which shows the update request reached it.
		assertEquals("01066667777", co.get("phone").getAsString());
	}

	@Test
	public void companyScreenLeavesTheTabsProfileReplyAlone() {
		logIn();
		final CompanyInfoActivity c;
		// opened right after coming back to the tab: the tab's profile reply comes before the screen's own
		synchronized (server) {
			c = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
			// A LoadFinished for the profile URL, posted on the default EventBus, plays the tab's
			// reply arriving first.
			EventBus.getDefault().post(new EventBusUtil.LoadFinished(
					"https://www.app-server.example/GoServer/account/customerinfoget/", StubServer.ok().toString()));
		}
		final TextView title = (TextView) c.findViewById(R.id.header_include_tv_title);
		// The join title appears only once the screen has handled its own reply.
		waitFor(() -> c.getString(R.string.company_info_join).equals(title.getText().toString()));
		// The posted profile reply must not have made the screen finish.
		assertFalse(c.isFinishing());
	}

	@Test
	public void consultationPaidFromTheBalanceOpensTheQuestion() throws Exception {
		logIn();
		// A balance equal to the price, so paying leaves exactly 0.
		user.balance = 29;
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ResidueActivity.class).putExtra("charge_type", 1)
				.putExtra("lawyerid", "l1").putExtra("price", 29f).putExtra("lawyername", "张明");
		ResidueActivity r = Robolectric.buildActivity(ResidueActivity.class, in).setup().get();
		r.findViewById(R.id.account_residue_rpay).performClick();
		r.findViewById(R.id.account_residue_btn_pay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent ask = nextStarted(r, AskQuestionActivity.class);
		assertTrue(r.isFinishing());
		// 29 minus the price of 29 leaves 0.
		assertEquals(0f, user.balance, 0.001f);
		final String question = ask.getStringExtra("QUESTION_UUID");
		assertEquals("l1", ask.getStringExtra("lawyerid"));
		// the consult tab's local list holds the new question
		final QuestionDao dao = new QuestionDao(r);
		// The question is polled until its uuid shows among the open questions in the local
		// database.
		waitFor(() -> {
			try {
				// getQuestionIdsNotClosed may throw, and a BooleanSupplier can't, so the exception
				// is wrapped.
				return dao.getQuestionIdsNotClosed().contains(question);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void networkErrorFreesTheSettingsScreen() throws Exception {
		String port = System.getProperty("http.proxyPort");
		int closed;
		// Binding port 0 takes a free port. Closing it at once leaves nothing listening there, so
		// requests through that proxy are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
			// The refused connection shows up as this toast.
			waitFor(() -> "连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			// One more idle lets the queued removal of the loading dialog run.
			shadowOf(Looper.getMainLooper()).idle();
			// the loading dialog, which can't be cancelled, is gone
			assertNull(s.getSupportFragmentManager().findFragmentByTag("loading"));
		} finally {
			// Restored even on failure, so later tests reach the server through the proxy again.
			System.setProperty("http.proxyPort", port);
		}
	}

	// ------------------------------------------------------------ helpers

	private static MainActivity accountTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.ACCOUNT);
		// The idle lets the account fragment be created and laid out before any test clicks its
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** the next started activity that carries a data uri (market, tel) */
	private static Intent nextWithData(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		// Drains started activities until one has a data URI; returns null when none does.
		while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getData() == null) {
		}
		return i;
	}

	private static JsonArray ids(String id) {
		JsonArray a = new JsonArray();
		a.add(id);
		return a;
	}
}
