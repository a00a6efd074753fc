/*
 * Exercises the account tab's log-in and log-out, registration with an SMS code, password reset
 * and change, and profile editing under Robolectric against the StubServer. setUp calls reset to
 * null the app's static database helper, event bus and user id and to get a fresh server, then
 * creates an account with password 123456 and leaves the app logged out in the "loginInfo"
 * preferences. The static server and user fields and the helper methods at the end are shared with
 * the other account test classes through static imports. Checks made right after a click cover
 * input validated on the device; server replies are awaited with waitFor.
 */
package com.altalix.goodlawyer.account;

import static com.altalix.goodlawyer.TestUtil.nextStarted;
import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.account.ForgetPassActivity;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.account.PersonalInfoActivity;
import com.altalix.goodlawyer.activity.account.RegisterActivity;
import com.altalix.goodlawyer.activity.account.RegisterProveCodeActivity;
import com.altalix.goodlawyer.activity.account.UpdatePassActivity;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.dao.BaseDao;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterRequest;
import com.altalix.goodlawyer.pub.Consts;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The account tab's log-in, register, third-party binding, password and profile jobs, through the real
 * screens and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Shared with the other account tests: reset replaces server, and each setUp assigns user.
	 */
	static StubServer server;
	static StubServer.Account user;

	@Before
	public void setUp() throws Exception {
		reset();
		user = server.newAccount(newPhone(), StubServer.md5("123456"));
		user.nickname = "老张";
		// Written before any activity is built, so every screen reads a logged-out state on
		// creation.
		prefs().edit().putString("firstLogin", "no").putBoolean("isLogin", false).commit();
	}

	/** fresh per-process singletons of the app, and the server */
	static void reset() throws Exception {
		// Nulling each static field keeps a database helper, event bus or user id set up during an
		// earlier test from being carried into this one.
		setStatic(BaseDao.class, "dbOpenHelper");
		setStatic(EventBus.class, "defaultInstance");
		setStatic(MsgSenderUtil.class, "userId");
		// TestUtil.server supplies the server; callers read it from the server field after reset.
		server = TestUtil.server();
	}

	@Test
	public void logInFromTheTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("account");
		// Idling the main looper applies the tab switch, after which the account fragment's log-in
		// button exists.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_login).performClick();
		// This intent is used both to build the log-in screen and later to deliver its result back
		// to MainActivity.
		Intent start = nextStarted(main, LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.login_activity_et_username);
		EditText pwd = (EditText) login.findViewById(R.id.login_activity_et_password);

		// A seven-digit number fails the phone check on the device, so no request is sent and the
		// toast is immediate.
		phone.setText("1380000");
		login.findViewById(R.id.login_activity_btn_login).performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		phone.setText(user.phone);
		// A wrong password reaches the server; the error toast comes with the reply and the screen
		// stays open.
		pwd.setText("654321");
		login.findViewById(R.id.login_activity_btn_login).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		pwd.setText("123456");
		login.findViewById(R.id.login_activity_btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals(user.uuid, prefs().getString("userId", null));
		// the phone number is remembered for the next log-in, the password is not kept
		assertEquals(user.phone, prefs().getString(Consts.USER_REGPHONE, null));
		assertNull(prefs().getString(Consts.USER_PASSWD, null));

		// the tab takes the result and shows the profile
		shadowOf(main).receiveResult(start, Activity.RESULT_OK, null);
		final TextView nick = (TextView) main.findViewById(R.id.account_fragment_tv_nicename);
		// The nickname is filled in after the result arrives, so it is polled.
		waitFor(() -> "老张".equals(nick.getText().toString()));
		// A new account starts at zero points.
		assertEquals("积分：0", ((TextView) main.findViewById(R.id.account_fragment_tv_residue)).getText().toString());

		// log out: back to the log-in entry, no server call
		main.findViewById(R.id.account_fragment_btn_quit).performClick();
		assertFalse(prefs().getBoolean("isLogin", true));
		assertNull(prefs().getString("userId", null));
		assertTrue(main.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void registerWithSmsCode() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String phone = newPhone();
		// Register checks run on the device in this order: phone format, password length (five
		// characters fail, six pass), matching confirmation, then the agreement checkbox; none of
		// them contacts the server, so no SMS code exists yet.
		fill(reg, R.id.account_register_activity_et_username, "12345");
		reg.findViewById(R.id.register_activity_btn_register).performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		fill(reg, R.id.account_register_activity_et_username, phone);
		fill(reg, R.id.account_register_activity_et_password, "12345");
		reg.findViewById(R.id.register_activity_btn_register).performClick();
		assertEquals("请输入正确密码位数", ShadowToast.getTextOfLatestToast());
		fill(reg, R.id.account_register_activity_et_password, "abcdef");
		fill(reg, R.id.account_register_activity_et_password_con, "abcdeg");
		reg.findViewById(R.id.register_activity_btn_register).performClick();
		assertEquals(reg.getString(R.string.account_register_pwdcon), ShadowToast.getTextOfLatestToast());
		fill(reg, R.id.account_register_activity_et_password_con, "abcdef");
		reg.findViewById(R.id.register_activity_btn_register).performClick();
		assertEquals(reg.getString(R.string.account_register_agree), ShadowToast.getTextOfLatestToast());
		assertNull(server.smsCode(phone));

		// a number already registered is refused by the server
		((CheckBox) reg.findViewById(R.id.account_register_activity_agreeprovision)).setChecked(true);
		fill(reg, R.id.account_register_activity_et_username, user.phone);
		reg.findViewById(R.id.register_activity_btn_register).performClick();
		// The refusal comes with the server's reply, so it is polled.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		fill(reg, R.id.account_register_activity_et_username, phone);
		reg.findViewById(R.id.register_activity_btn_register).performClick();
		// Valid input opens the code screen, built from the intent the register screen started; by
		// then the server has sent a code to the phone.
		RegisterProveCodeActivity code = Robolectric.buildActivity(RegisterProveCodeActivity.class,
				nextStarted(reg, RegisterProveCodeActivity.class)).setup().get();
		String sms = server.smsCode(phone);
		assertNotNull(sms);
		// The wrong code is chosen to differ from the real one: 111111 if the sent code is 000000,
		// otherwise 000000.
		fill(code, R.id.register_prove_et_code, "000000".equals(sms) ? "111111" : "000000");
		code.findViewById(R.id.register_prove_btn_sub).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code creates no account.
		assertNull(server.findByPhone(phone));

		// sendSms issues a new code, and smsCode returns that latest one, which is then entered.
		server.sendSms(phone);
		fill(code, R.id.register_prove_et_code, server.smsCode(phone));
		code.findViewById(R.id.register_prove_btn_sub).performClick();
		waitFor(code::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
		// The stored password is the one typed on the register screen, carried through the code
		// screen.
		assertTrue(server.findByPhone(phone).checkPassword("abcdef"));
	}

	@Test
	public void lateResendReplyLeavesTheRegistrationAlone() {
		// The code screen is opened directly with a prepared AccountRegisterRequest as its regInfo
		// extra, so the register screen is skipped.
		AccountRegisterRequest reg = new AccountRegisterRequest();
		reg.setRegPhone(newPhone());
		reg.setPasswd("abcdef");
		RegisterProveCodeActivity code = Robolectric.buildActivity(RegisterProveCodeActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), RegisterProveCodeActivity.class).putExtra("regInfo", reg)).setup().get();
		// sendSms returns the code it sends, so it can be typed straight in.
		fill(code, R.id.register_prove_et_code, server.sendSms(reg.getRegPhone()));
		// 提交 right after 重新获取: the resend's reply comes before the register reply
		code.findViewById(R.id.register_prove_btn_sub).performClick();
		// The event is posted by hand to imitate the resend reply arriving while the register
		// request is pending; the screen has to ignore it and still finish on the register reply.
		EventBus.getDefault().post(new EventBusUtil.LoadFinished("https://www.service.example/GoServer/account/checkphone/",
				StubServer.result("0", "验证码已发送").toString()));
		waitFor(code::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Registration does not log the user in.
		assertFalse(prefs().getBoolean("isLogin", false));
		assertTrue(server.findByPhone(reg.getRegPhone()).checkPassword("abcdef"));
	}

	@Test
	public void forgottenPasswordIsResetBySms() {
		ForgetPassActivity f = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		// The get-code button checks with the server whether the number is registered; an unknown
		// number is refused.
		fill(f, R.id.account_forgetpass_activity_et_username, newPhone());
		f.findViewById(R.id.account_forgetpass_activity_btn_getcode).performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		fill(f, R.id.account_forgetpass_activity_et_username, user.phone);
		// Submitting without a code is stopped on the device.
		f.findViewById(R.id.account_forgetpass_activity_btn_sub).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		f.findViewById(R.id.account_forgetpass_activity_btn_getcode).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String sms = server.smsCode(user.phone);
		// The same choice as in registration guarantees a code that differs from the one sent.
		fill(f, R.id.account_forgetpass_activity_et_code, sms.equals("000000") ? "111111" : "000000");
		f.findViewById(R.id.account_forgetpass_activity_btn_sub).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the old password valid.
		assertTrue(user.checkPassword("123456"));

		server.sendSms(user.phone);
		fill(f, R.id.account_forgetpass_activity_et_code, server.smsCode(user.phone));
		f.findViewById(R.id.account_forgetpass_activity_btn_sub).performClick();
		waitFor(f::isFinishing);
		// the new password is the one sent by SMS
		assertTrue(user.checkPassword(server.smsCode(user.phone)));
	}

	@Test
	public void profileAndHeadPhotoAreSaved() {
		// Only the preferences are set; no log-in request is made.
		logIn();
		PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		final TextView nick = (TextView) p.findViewById(R.id.account_personal_info_nicename);
		// The profile is loaded from the server, so the nickname set in setUp is awaited.
		waitFor(() -> "老张".equals(nick.getText().toString()));
		assertEquals(user.phone, ((TextView) p.findViewById(R.id.account_personal_info_phone)).getText().toString());

		// edit through the dialog: an invalid e-mail keeps the field
		p.findViewById(R.id.account_personal_info_btn_email_edit).performClick();
		// answerDialog types into the dialog and confirms; the invalid address is rejected with
		// personal_info_email_des and the field keeps its value.
		answerDialog("not-an-email");
		assertEquals(p.getString(R.string.personal_info_email_des), ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.account_personal_info_btn_email_edit).performClick();
		answerDialog("zhang@example.com");
		// Choosing sex_two is what the server later stores as "女".
		p.findViewById(R.id.sex_two).performClick();

		// the cropped head photo is uploaded at once and saved with the profile
		p.startPhotoZoom(android.net.Uri.parse("content://media/external/images/1"));
		// The crop result carries the bitmap itself in the "data" extra rather than a file.
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565));
		// The next started activity is the crop intent from startPhotoZoom; answering it with
		// RESULT_OK starts the upload.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, crop);
		// headPhotoUrl is set from the upload reply; its prefix uses underscores where the company
		// certificate path uses slashes.
		waitFor(() -> String.valueOf(field(p, "headPhotoUrl")).startsWith("_images_" + user.uuid + "_"));
		p.findViewById(R.id.account_personal_info_btn_save).performClick();
		waitFor(p::isFinishing);
		assertEquals("zhang@example.com", user.email);
		assertEquals("女", user.sex);
		// selfPic must name an image the server received, not a local path.
		assertTrue(server.images.containsKey(user.selfPic));

		// sex and the uploaded photo read back
		PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		waitFor(() -> ((android.widget.RadioButton) again.findViewById(R.id.sex_two)).isChecked());
		// and the account tab shows the photo (loaded over https)
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("account");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ImageView head = (ImageView) main.findViewById(R.id.account_fragment_iv_image_head_photo);
		// The head photo is shown through a rounded displayer, so a RoundedDrawable means the
		// image was fetched and displayed.
		waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void passwordChange() {
		logIn();
		UpdatePassActivity u = Robolectric.buildActivity(UpdatePassActivity.class).setup().get();
		// A mismatched confirmation is caught on the device before the old password is checked.
		fill(u, R.id.account_updatepass_et_old_password, "654321");
		fill(u, R.id.account_updatepass_et_new_password, "newpass1");
		fill(u, R.id.account_updatepass_et_new_con_password, "newpass2");
		u.findViewById(R.id.account_updatepass_btn_ok).performClick();
		assertEquals(u.getString(R.string.account_register_pwdcon), ShadowToast.getTextOfLatestToast());
		fill(u, R.id.account_updatepass_et_new_con_password, "newpass1");
		u.findViewById(R.id.account_updatepass_btn_ok).performClick();
		// The old password is checked by the server.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		fill(u, R.id.account_updatepass_et_old_password, "123456");
		u.findViewById(R.id.account_updatepass_btn_ok).performClick();
		waitFor(u::isFinishing);
		assertTrue(user.checkPassword("newpass1"));
		// The new password is not kept in the preferences either.
		assertNull(prefs().getString(Consts.USER_PASSWD, null));
		// no password in a request's url
		assertFalse(server.accessLog.toString().contains("newpass1"));
	}

	// ------------------------------------------------------------ helpers

	static void logIn() {
		// Marks the account held in user as logged in by writing the preferences directly, with no
		// server call; user must be set first.
		prefs().edit().putBoolean("isLogin", true).putString("userId", user.uuid).commit();
	}

	static String newPhone() {
		// Builds an 11-digit number from "137" and the last eight decimal digits of
		// System.nanoTime, zero-padded: a nanoTime ending in 00012345 gives 13700012345. Calls at
		// different times usually differ, but uniqueness is not checked.
		return "137" + String.format("%08d", System.nanoTime() % 100000000);
	}

	/**
	 * Sets the text of the view with that id, which must be an EditText or the cast fails.
	 */
	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** types text into the latest dialog's EditText and presses its positive button */
	static void answerDialog(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the button's handler posted, so a toast or field change can be asserted
		// right after.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}


	/**
	 * The "loginInfo" preferences hold isLogin, userId and the other log-in values these tests
	 * read and write.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Reads a field, private or not, declared on the object's own class; inherited fields are not
	 * found, and any reflection failure is rethrown unchecked.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets a static field of cls to null past private access; a missing field throws
	 * NoSuchFieldException.
	 */
	static void setStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
