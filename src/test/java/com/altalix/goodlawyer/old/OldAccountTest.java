/*
 * Drives the old account screens under Robolectric against StubServer. Each test starts the server
 * through start, builds an activity and types into its fields. It then clicks or calls the
 * screen's handlers and waits for the message dialog or the next started intent, then checks the
 * screen and the server's account records. The helpers keep no state of their own: they read
 * Robolectric's latest dialog, the main looper and each activity's started-intent queue, so every
 * wait must come after the action that causes it. Several tests pass an intent from one screen to
 * the next (register to SMS verify, find to reset, invite to green channel) to follow a whole
 * flow.
 */
package com.altalix.goodlawyer.old;

import static com.altalix.goodlawyer.old.OldScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.altalix.goodlawyer.AppConfigManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.CheckLocalPasswordActivity;
import com.altalix.goodlawyer.activity.CommonActivity;
import com.altalix.goodlawyer.activity.CreateLocalPasswordActivity;
import com.altalix.goodlawyer.activity.DeclarationActivity;
import com.altalix.goodlawyer.activity.FindPasswordActivity;
import com.altalix.goodlawyer.activity.InviteFriendsActivity;
import com.altalix.goodlawyer.activity.LoginActivity;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.ModifyPasswordActivity;
import com.altalix.goodlawyer.activity.ObtainGreenChannelActivity;
import com.altalix.goodlawyer.activity.PersonalDataInputActivity;
import com.altalix.goodlawyer.activity.RegisterActivity;
import com.altalix.goodlawyer.activity.ResetPasswordActivity;
import com.altalix.goodlawyer.activity.StationaryCommonActivity;
import com.altalix.goodlawyer.activity.SuggestActivity;
import com.altalix.goodlawyer.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.OldApi;
import stubserver.StubServer;

/**
 * Old screens: welcome and local password, log in, register, find / reset / change the password,
 * profile, feedback, invitations and the static texts, through LocalService and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {

	/**
	 * Runs the activity through setup to the resumed state, then blocks until getService is
	 * non-null, since the screens send their requests through that service and a click before it
	 * is bound would have nothing to call.
	 */
	private static <T extends CommonActivity> T open(Class<T> c, Intent in) {
		T a = Robolectric.buildActivity(c, in).setup().get();
		TestUtil.waitFor(() -> a.getService() != null);
		return a;
	}

	/**
	 * Replaces the whole field text; the id must name an EditText in the activity's layout or the
	 * cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** clicks a title-bar view (content views' android:onClick is called directly: Robolectric inflates
	 * them against a context that is not the activity) */
	private static void click(Activity a, int id) {
		// performClick runs the listener at once on this thread; any server reply it causes comes
		// later, so callers follow it with waitDialog or another wait.
		a.findViewById(id).performClick();
	}

	/** waits until the message dialog shows the string */
	private static void waitDialog(Activity a, int stringId) {
		// The expected text is resolved once from the activity's resources and compared exactly,
		// not as a substring.
		String want = a.getString(stringId);
		TestUtil.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView msg = d == null ? null : (TextView) d.findViewById(R.id.dialog_msg);
			// Only the newest dialog is checked, and it must still be showing, so a dismissed
			// dialog with the same message does not satisfy a later wait.
			return d != null && d.isShowing() && msg != null && want.equals(msg.getText().toString());
		});
	}

	/** the activity that a started, running the main looper's delayed messages (WelcomeActivity waits 0.5-1 s) */
	private static Intent waitStarted(Activity a) {
		TestUtil.waitFor(() -> {
			// Each poll advances the main looper's clock by 300 ms, so a 0.5-1 s delay is reached
			// within two to four polls; peek leaves the intent queued for next.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		return next(a);
	}

	private static void clickDialog() {
		// Presses the button of the newest dialog only; with no dialog shown, getLatestDialog
		// returns null and this throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
	}

	@Test
	public void welcomeLoadsConfigThenAsksForLocalPassword() {
		StubServer s = start("13811110001");
		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		AppConfigManager cfg = app.getConfigManager();
		// Clearing the first-launch flag and saving the config locally set up the path asserted
		// below, where WelcomeActivity goes on to MainActivity.
		app.setFirstLaunchFalse();
		cfg.saveConfigLocal();
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// lastOldTls is read only after the config load has finished, so it reflects the packets
		// that load sent.
		TestUtil.waitFor(() -> cfg.isInitOver());
		// 旧版协议的包经 TLS（HTTPS）到达服务器
		assertTrue(s.lastOldTls);
		assertEquals(MainActivity.class.getName(), waitStarted(w).getComponent().getClassName());
		// 服务器的纠纷类型（1003），末尾追加“其他”
		assertEquals("交通事故", cfg.getmDisputeCategories().get(3).getName());
		// Index 5 holding the appended 其他 means the list has six entries, five of them from the
		// server.
		assertEquals("其他", cfg.getmDisputeCategories().get(5).getName());
		assertEquals("最新", cfg.getmDisputeCategories().get(0).getmTypes().get(0).getName());

		// 设置本地密码后，欢迎页转到本地密码验证
		CreateLocalPasswordActivity c = Robolectric.buildActivity(CreateLocalPasswordActivity.class).setup().get();
		// Confirm 1235 against 1234 must be refused with a dialog; the second click with matching
		// values then saves.
		type(c, R.id.inputpassword, "1234");
		type(c, R.id.inputconfirmpassword, "1235");
		click(c, R.id.top_btn_right);
		waitDialog(c, R.string.err_equal_confirm_passwd);
		type(c, R.id.inputconfirmpassword, "1234");
		click(c, R.id.top_btn_right);
		waitDialog(c, R.string.save_successful);
		// A new WelcomeActivity built after the save finds the local password and routes to the
		// check screen instead of MainActivity.
		WelcomeActivity w2 = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(CheckLocalPasswordActivity.class.getName(), waitStarted(w2).getComponent().getClassName());

		CheckLocalPasswordActivity k = Robolectric.buildActivity(CheckLocalPasswordActivity.class).setup().get();
		type(k, R.id.inputpassword, "4321");
		click(k, R.id.top_btn_right);
		waitDialog(k, R.string.err_local_password);
		// A wrong local password starts no activity, so next returns null.
		assertNull(next(k));
		type(k, R.id.inputpassword, "1234");
		click(k, R.id.top_btn_right);
		assertEquals(MainActivity.class.getName(), next(k).getComponent().getClassName());
		// Removes the preference entry keyed by the local account's uuid, so no local password is
		// left behind for a WelcomeActivity built later.
		app.getSharedPreferences("com.altalix.goodlawyer", Context.MODE_PRIVATE).edit()
				.remove(app.getLocalAccount().getUuid()).commit();
	}

	@Test
	public void welcomeLeftDuringDelayStartsNothing() {
		start("13811110009");
		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		app.setFirstLaunchFalse();
		app.getConfigManager().saveConfigLocal();
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// 配置已载入，转到主页的消息在 0.5 秒后到期
		TestUtil.waitFor(() -> {
			// The wait ends once the next main-looper task is due in (now, now + 500 ms]. For
			// example, at uptime 1000 a task due at 1500 passes, while one due at 1000 or 1600
			// does not.
			long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			return due > SystemClock.uptimeMillis() && due <= SystemClock.uptimeMillis() + 500;
		});
		// 用户在此前按返回离开
		c.get().onBackPressed();
		// Tearing the screen down and then running 2 s of looper time lets the posted message
		// fire; it must start nothing because the user has already left.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(next(c.get()));
	}

	@Test
	public void loginWithPhoneRegistersDevice() {
		StubServer s = start(null);
		// With no user UUID the app is logged out, so only the login below can make isLogin true.
		GoodLawyerApplication.getSingleInstance().setmUserUUID(null);
		// 设备标识（cmd 44）取自 ANDROID_ID，Robolectric 默认没有
		Settings.Secure.putString(GoodLawyerApplication.getSingleInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5a1d3e0f7c2b4d69");
		StubServer.Account a = s.newAccount("13811110002", StubServer.md5("secret1"));
		LoginActivity l = open(LoginActivity.class, null);
		// An unregistered number is refused first, then a registered number with a wrong password;
		// neither logs in.
		type(l, R.id.et_account, "13811110099");
		type(l, R.id.et_password, "secret1");
		l.onLoginClick(null);
		waitDialog(l, R.string.err_user_not_exist);
		type(l, R.id.et_account, "13811110002");
		type(l, R.id.et_password, "wrong1");
		l.onLoginClick(null);
		waitDialog(l, R.string.err_illegal_passwd);
		assertFalse(GoodLawyerApplication.getSingleInstance().isLogin());

		type(l, R.id.et_password, "secret1");
		l.onLoginClick(null);
		// Waits for both the screen finishing and device_id appearing in the account's extra,
		// because the device registration request can reach the server after the screen has
		// finished.
		TestUtil.waitFor(() -> l.isFinishing() && a.extra.has("device_id"));
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		assertTrue(GoodLawyerApplication.getSingleInstance().isLogin());
		assertEquals(a.uuid, GoodLawyerApplication.getSingleInstance().getmUserUUID());
		assertEquals("13811110002", GoodLawyerApplication.getSingleInstance().getLocalAccount().getPhoneNumber());
	}

	@Test
	public void registerAfterSmsVerification() {
		StubServer s = start(null);
		RegisterActivity r = open(RegisterActivity.class, null);
		type(r, R.id.et_account, "13811110003");
		type(r, R.id.et_password, "abcdef");
		type(r, R.id.et_confirm_password, "abcdeg");
		r.onRegisterClick(null);
		waitDialog(r, R.string.err_passwd_not_equal);
		type(r, R.id.et_confirm_password, "abcdef");
		// Uses the invite code of the account with number 13800000000, which the server already
		// holds without this test creating it.
		type(r, R.id.et_invite_code_input, s.findByPhone("13800000000").inviteCode);
		r.onRegisterClick(null);
		// Registering first opens SMS verification in register_verify mode; the account is created
		// only after that screen's RESULT_OK is handed back below.
		Intent verify = next(r);
		assertEquals("register_verify", verify.getStringExtra("mode"));

		FindPasswordActivity f = open(FindPasswordActivity.class, verify);
		f.onGetSMSValidateClick(null);
		waitDialog(f, R.string.str_sms_code_sent);
		// Types a code sure to differ from the one sent: if the real code is 000000 it types
		// 111111, otherwise 000000.
		type(f, R.id.sms_validate, "000000".equals(s.smsCode("13811110003")) ? "111111" : "000000");
		click(f, R.id.top_btn_right);
		waitDialog(f, R.string.err_sms_code_error);
		type(f, R.id.sms_validate, s.smsCode("13811110003"));
		click(f, R.id.top_btn_right);
		waitDialog(f, R.string.str_sms_verify_success);
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

		// The two activities were built separately, so the verification result is fed back to
		// RegisterActivity by hand.
		shadowOf(r).receiveResult(verify, Activity.RESULT_OK, null);
		waitDialog(r, R.string.success_register);
		StubServer.Account a = s.findByPhone("13811110003");
		assertTrue(a.checkPassword("abcdef"));
		assertEquals(s.findByPhone("13800000000").inviteCode, a.extra.get("invitedBy").getAsString());
		// 同一号码再注册：已注册
		r.onRegisterClick(null);
		shadowOf(r).receiveResult(next(r), Activity.RESULT_OK, null);
		waitDialog(r, R.string.err_user_exist);
	}

	@Test
	public void findAndResetPassword() {
		StubServer s = start(null);
		StubServer.Account a = s.newAccount("13811110004", StubServer.md5("oldpass"));
		FindPasswordActivity f = open(FindPasswordActivity.class, null);
		type(f, R.id.phone_number, "13811110004");
		f.onGetSMSValidateClick(null);
		waitDialog(f, R.string.str_sms_code_sent);
		type(f, R.id.sms_validate, s.smsCode("13811110004"));
		click(f, R.id.top_btn_right);
		// After verification the screen finishes and starts ResetPasswordActivity with the phone
		// number and code in its intent.
		TestUtil.waitFor(() -> f.isFinishing());
		Intent reset = next(f);
		assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

		ResetPasswordActivity p = open(ResetPasswordActivity.class, reset);
		type(p, R.id.strpassword, "newpass");
		type(p, R.id.confirmpassword, "newpas");
		click(p, R.id.top_btn_right);
		waitDialog(p, R.string.err_none_identity_passwd);
		type(p, R.id.confirmpassword, "newpass");
		click(p, R.id.top_btn_right);
		waitDialog(p, R.string.submit_successful);
		assertTrue(a.checkPassword("newpass"));
		// 验证码已用掉，再提交即报错，不再显示成功
		click(p, R.id.top_btn_right);
		// The reset consumed the SMS code carried in the intent, so the same submit now fails.
		waitDialog(p, R.string.err_sms_code_not_exist);

		// 未注册的手机号
		Intent unknown = new Intent().putExtra("phoneNumber", "13811110098").putExtra("smsValidate", "1");
		ResetPasswordActivity q = open(ResetPasswordActivity.class, unknown);
		type(q, R.id.strpassword, "newpass");
		type(q, R.id.confirmpassword, "newpass");
		click(q, R.id.top_btn_right);
		waitDialog(q, R.string.err_phone_not_exist);
	}

	@Test
	public void modifyPasswordRenewsExpiredSession() {
		StubServer s = start("13811110005");
		StubServer.Account a = s.findByPhone("13811110005");
		ModifyPasswordActivity m = open(ModifyPasswordActivity.class, null);
		type(m, R.id.inputoldpassword, "badold");
		type(m, R.id.inputnewpassword, "second");
		type(m, R.id.inputconfirmpassword, "second");
		click(m, R.id.top_btn_right);
		waitDialog(m, R.string.err_illegal_old_password);
		// 123456 is the password the logged-in account starts with here; the server accepts it and
		// stores second.
		type(m, R.id.inputoldpassword, "123456");
		click(m, R.id.top_btn_right);
		waitDialog(m, R.string.success_modify_password);
		assertTrue(a.checkPassword("second"));
		// Dismisses the success dialog so the next wait for the same message needs a new dialog
		// and cannot match this one.
		clickDialog();

		// 会话过期：服务器回 -303，LocalService 重建会话（503）后重发
		String old = s.sessions.get(a.uuid);
		OldApi.Accounts.expireSessions(s);
		type(m, R.id.inputoldpassword, "second");
		type(m, R.id.inputnewpassword, "third1");
		type(m, R.id.inputconfirmpassword, "third1");
		click(m, R.id.top_btn_right);
		waitDialog(m, R.string.success_modify_password);
		assertTrue(a.checkPassword("third1"));
		// A different session id for the uuid shows that the retried request ran on a new session.
		assertNotEquals(old, s.sessions.get(a.uuid));
	}

	@Test
	public void profileFetchedThenSaved() {
		StubServer s = start("13811110006");
		StubServer.Account a = s.findByPhone("13811110006");
		// Set on the server before the screen opens, so the fetch must show them.
		a.nickname = "老王";
		a.sex = "2";
		PersonalDataInputActivity p = open(PersonalDataInputActivity.class, null);
		waitDialog(p, R.string.get_user_part_info_successful);
		assertEquals("老王", ((EditText) p.findViewById(R.id.inputnickname)).getText().toString());

		// The first title-bar click comes before the edits; only the second, after them, is
		// followed by the save dialog.
		click(p, R.id.top_btn_right);
		type(p, R.id.inputnickname, "小王");
		p.onFemaleClick(null);
		click(p, R.id.top_btn_right);
		waitDialog(p, R.string.save_successful);
		assertEquals("小王", a.nickname);
		// The server started with sex 2; choosing female stores 1.
		assertEquals("1", a.sex);
		assertEquals("小王", GoodLawyerApplication.getSingleInstance().getLocalAccount().getUserNickName());
	}

	@Test
	public void profileOfNewUserWithoutBirthdayOrSex() {
		StubServer s = start("13811110010");
		s.findByPhone("13811110010").nickname = "小李";
		PersonalDataInputActivity p = open(PersonalDataInputActivity.class, null);
		// 服务器的资料（999）没有生日和性别：页面照常显示昵称，生日仍是“未知”
		waitDialog(p, R.string.get_user_part_info_successful);
		assertEquals("小李", ((EditText) p.findViewById(R.id.inputnickname)).getText().toString());
		assertEquals("未知", ((TextView) p.findViewById(R.id.inputbirthday)).getText().toString());
	}

	@Test
	public void suggestionSubmitted() {
		StubServer s = start("13811110007");
		SuggestActivity g = open(SuggestActivity.class, null);
		type(g, R.id.inputsuggest, "希望增加夜间咨询");
		type(g, R.id.inputcontactway, "not-a-mail");
		click(g, R.id.top_btn_right);
		// An invalid contact address sends nothing, so the server's suggestion list stays empty
		// right after the click.
		assertTrue(OldApi.Accounts.suggestions(s).isEmpty());
		type(g, R.id.inputcontactway, "wang@example.com");
		click(g, R.id.top_btn_right);
		waitDialog(g, R.string.submit_suggestion_successful);
		assertEquals("希望增加夜间咨询", OldApi.Accounts.suggestions(s).get(0).get("suggest_content"));
	}

	@Test
	public void wifiOnlyTabletRunsService() {
		// 只有 Wi-Fi 的平板：没有移动网络的 NetworkInfo
		ConnectivityManager cm = (ConnectivityManager) GoodLawyerApplication.getSingleInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is connected and active while mobile has no NetworkInfo; the connectivity
		// broadcast below lets the app's receivers see this state.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		StubServer s = start("13811110010");
		GoodLawyerApplication.getSingleInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		SuggestActivity g = open(SuggestActivity.class, null);
		type(g, R.id.inputsuggest, "平板上提交意见");
		type(g, R.id.inputcontactway, "li@example.com");
		click(g, R.id.top_btn_right);
		waitDialog(g, R.string.submit_suggestion_successful);
		// Matches by content, because the list may hold suggestions other than this one.
		assertTrue(OldApi.Accounts.suggestions(s).stream().anyMatch(m -> "平板上提交意见".equals(m.get("suggest_content"))));
	}

	@Test
	public void inviteFriends() {
		StubServer s = start("13811110008");
		StubServer.Account a = s.findByPhone("13811110008");
		InviteFriendsActivity i = open(InviteFriendsActivity.class, null);
		// The invite code appears on screen only after it has been loaded from the server.
		TestUtil.waitFor(() -> screen(i).contains(a.inviteCode));
		i.onObtainGreenChannelClick(null);
		Intent in = next(i);
		assertEquals(a.inviteCode, in.getStringExtra("personal_code"));

		ObtainGreenChannelActivity o = open(ObtainGreenChannelActivity.class, in);
		o.onMessageInviteClick(null);
		Intent sms = next(o);
		// The SMS invite is an ACTION_SENDTO intent whose sms_body carries the invite code.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains(a.inviteCode));
		o.onQQInviteClick(null);
		waitDialog(o, R.string.submit_successful);
		// The QQ invite is counted on the server under invites_2; one click gives 1.
		assertEquals(1, a.extra.get("invites_2").getAsInt());
	}

	@Test
	public void declarationOpensText() {
		DeclarationActivity d = Robolectric.buildActivity(DeclarationActivity.class).setup().get();
		d.onDisclaimerClick(null);
		// Builds the text screen from the intent the disclaimer click started, so it shows what
		// that intent asks for.
		StationaryCommonActivity t = Robolectric.buildActivity(StationaryCommonActivity.class, next(d)).setup().get();
		assertTrue(screen(t).contains(t.getString(R.string.disclaimer_content)));
		assertTrue(screen(t).contains(t.getString(R.string.disclaimer)));
	}
}
