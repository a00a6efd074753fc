/*
 * Follows a third-party sign-in from LoginActivity through ThirdBindPhoneActivity and
 * RegisterProveCodeActivity, handing each screen's result back to the screen that started it by
 * hand, since Robolectric activities built separately do not pass results to each other. A second
 * sign-in by the same third-party user, after the log-in preferences are cleared, has to log in
 * without starting any other screen and restore userId, isThirdLogin and the nickname.
 */
package com.altalix.goodlawyer.account;

import static com.altalix.goodlawyer.TestUtil.nextStarted;
import static com.altalix.goodlawyer.TestUtil.waitFor;
import static com.altalix.goodlawyer.account.AccountTest.fill;
import static com.altalix.goodlawyer.account.AccountTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.account.RegisterProveCodeActivity;
import com.altalix.goodlawyer.activity.account.ThirdBindPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * QQ sign-in from the log-in screen (through the sign-in stand-in): the first time the QQ user binds a
 * phone, after that it logs straight in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	@Test
	public void qqSignInBindsAPhoneThenLogsStraightIn() throws Exception {
		// reset gives this test a fresh server and app state; no account exists beforehand.
		AccountTest.reset();
		StubServer server = AccountTest.server;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		Intent bindIn = nextStarted(login, ThirdBindPhoneActivity.class);
		String nick = bindIn.getStringExtra("nickname");
		// The bind screen gets the third-party nickname, and nothing is logged in until a phone is
		// bound.
		assertTrue(nick.startsWith("QQ用户"));
		assertTrue(!prefs().getBoolean("isLogin", false));

		ThirdBindPhoneActivity bind = Robolectric.buildActivity(ThirdBindPhoneActivity.class, bindIn).setup().get();
		String phone = AccountTest.newPhone();
		fill(bind, R.id.account_bind_activity_et_username, phone);
		bind.findViewById(R.id.bing_activity_btn).performClick();
		// Entering a phone opens the code screen, with an SMS already sent to it by the server.
		Intent codeIn = nextStarted(bind, RegisterProveCodeActivity.class);
		RegisterProveCodeActivity code = Robolectric.buildActivity(RegisterProveCodeActivity.class, codeIn).setup().get();
		fill(code, R.id.register_prove_et_code, server.smsCode(phone));
		code.findViewById(R.id.register_prove_btn_sub).performClick();
		waitFor(code::isFinishing);
		// The code screen's result goes to the bind screen, and the bind screen's result code then
		// goes to the log-in screen.
		shadowOf(bind).receiveResult(codeIn, Activity.RESULT_OK, shadowOf(code).getResultIntent());
		shadowOf(login).receiveResult(bindIn, shadowOf(bind).getResultCode(), null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		StubServer.Account a = server.findByPhone(phone);
		assertEquals(a.uuid, prefs().getString("userId", null));
		// The new account takes the third-party nickname.
		assertEquals(nick, a.nickname);

		// 退出后再用 QQ 登录：同一 QQ 用户已绑定，直接登录
		prefs().edit().putBoolean("isLogin", false).remove("userId").remove("nicename").commit();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login_qq).performClick();
		waitFor(again::isFinishing);
		// No screen was started, so the bind step was skipped.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(a.uuid, prefs().getString("userId", null));
		assertTrue(prefs().getBoolean("isLogin", false) && prefs().getBoolean("isThirdLogin", false));
		assertEquals(nick, prefs().getString("nicename", null));
	}
}
