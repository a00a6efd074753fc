/*
 * Logs in through the QQ and Weibo handlers of LoginActivity against the stub server and checks
 * what the server recorded for the resulting account. Each test calls start(null) so that no phone
 * user is logged in, then opens the log-in screen and triggers a sign-in handler. It waits for the
 * screen to finish before reading the account keyed by the app's user UUID. The Weibo test then
 * passes that account's invite code to ObtainGreenChannelActivity and checks the invitation count
 * stored on the account.
 */
package com.altalix.goodlawyer.old;

import static com.altalix.goodlawyer.old.OldScreenSupport.dialogText;
import static com.altalix.goodlawyer.old.OldScreenSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.altalix.goodlawyer.AppStateManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.LoginActivity;
import com.altalix.goodlawyer.activity.ObtainGreenChannelActivity;
import com.altalix.goodlawyer.util.QQUtils;
import com.altalix.goodlawyer.util.WeiboUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Old log-in screen: QQ (cmd 501) and Weibo (cmd 500) through the sign-in stand-ins, and the Weibo
 * invitation status of ObtainGreenChannelActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OldThirdPartyLoginTest {

	/**
	 * Returns only after the screen has bound its service, so the sign-in handlers called next can
	 * reach the server.
	 */
	private static LoginActivity open() {
		Settings.Secure.putString(GoodLawyerApplication.getSingleInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5a1d3e0f7c2b4d69");// 真机总有，登录后登记设备（44）用
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestUtil.waitFor(() -> l.getService() != null);
		return l;
	}

	@Test
	public void qqSignInLogsInByCmd501() throws Exception {
		Field f = QQUtils.class.getDeclaredField("mQQUtils");// QQ 会话在进程内保留：每个测试从未登录开始
		f.setAccessible(true);
		f.set(null, null);
		StubServer s = start(null);
		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		LoginActivity l = open();
		l.onQQLoginClick(null);
		// The activity finishing marks the end of the log-in; the account is looked up only after
		// it.
		TestUtil.waitFor(l::isFinishing);
		StubServer.Account a = s.account(app.getmUserUUID());
		assertTrue(app.isLogin());
		assertEquals(AppStateManager.LoginMode.QQ, app.getLoginMode());
		assertEquals(QQUtils.getSingleInstance(app).getQQUid(), a.qqUid);
		// The device id reaches the account after the log-in finishes, so it is awaited rather
		// than asserted at once.
		TestUtil.waitFor(() -> a.extra.has("device_id"));
	}

	@Test
	public void weiboSignInLogsInByCmd500AndPostsTheInvitation() {
		StubServer s = start(null);
		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		LoginActivity l = open();
		l.onWeiboLoginClick(null);
		TestUtil.waitFor(l::isFinishing);
		StubServer.Account a = s.account(app.getmUserUUID());
		assertNotNull(a.weiboUid);
		// The token held in WeiboUtils must agree with the server on both the Weibo uid and the
		// account UUID.
		assertEquals(WeiboUtils.weiboAccessToken.weiboUid, a.weiboUid);
		assertEquals(AppStateManager.LoginMode.WEIBO, app.getLoginMode());
		assertEquals(a.uuid, WeiboUtils.weiboAccessToken.uuid);

		// 邀请好友：发一条微博，再向服务器记下邀请（997，方式 4）
		Intent in = new Intent(app, ObtainGreenChannelActivity.class).putExtra("personal_code", a.inviteCode);
		ObtainGreenChannelActivity o = Robolectric.buildActivity(ObtainGreenChannelActivity.class, in).setup().get();
		// The invitation is sent through the service, so the click waits until it is bound.
		TestUtil.waitFor(() -> o.getService() != null);
		o.onMicroBlogClick(null);
		TestUtil.waitFor(() -> o.getString(R.string.submit_successful).equals(dialogText()));
		// One Weibo invitation leaves a count of 1 under invites_4 in the account's extra data.
		assertEquals(1, a.extra.get("invites_4").getAsInt());
	}
}
