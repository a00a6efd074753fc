/*
 * Drives the old phone-appointment screens under Robolectric against StubServer. Booking a slot in
 * PhoneConsultAppointActivity yields the payment screen's intent, and paying changes the server
 * account's balance. TelephoneAppointmentActivity then lists the appointment, and the tests check
 * where its change, cancel and pay buttons lead. A second test has two accounts compete for one
 * slot, and the last sends push broadcasts and checks each notification's title, channel and the
 * intent it opens. All waiting is done by polling TestUtil.waitFor after each action.
 */
package com.altalix.goodlawyer.old;

import static com.altalix.goodlawyer.old.OldScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.ConversationSpecificInformatonActivity;
import com.altalix.goodlawyer.activity.PhoneAppointmentOrderPaymentActivity;
import com.altalix.goodlawyer.activity.PhoneConsultAppointActivity;
import com.altalix.goodlawyer.activity.TelephoneAppointmentActivity;
import com.altalix.goodlawyer.activity.TextConsultOrderPayActivity;
import com.altalix.goodlawyer.activity.UpgradeActivity;
import com.altalix.goodlawyer.data.LawyerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.OldApi;
import stubserver.StubServer;

/**
 * Old screens: booking a phone appointment and paying for it, the appointment list with its
 * change and cancel buttons, a slot already taken, and the push notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAppointmentTest {

	/** picks the first slot of tomorrow on the booking screen; the payment screen's intent */
	private static Intent pickTomorrow(String lawyerId, float phonePrice) {
		// Sets the lawyer the booking screen reads; phonePrice is what the payment screen shows
		// and charges (69 shows 费用：69.00元).
		GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(
				new LawyerInfo(lawyerId, "李华", "劳动纠纷", "公正律师事务所", 0, 0, 4f, 19f, phonePrice, false, null));
		PhoneConsultAppointActivity a = Robolectric.buildActivity(PhoneConsultAppointActivity.class).setup().get();
		// Drains every intent started during setup, so the value returned at the end comes from
		// the slot click alone, or is null if that click starts nothing.
		while (next(a) != null) {
		}
		GridView grid = (GridView) a.findViewById(R.id.time_table);
		// The table is ready once it holds eight cells; the right indicator then moves it on to
		// the next day.
		TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
		a.findViewById(R.id.img_indicator_right).performClick();
		// Clicks cell 0; a slot already taken starts no activity, which is how the second test
		// gets null.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		return next(a);
	}

	private static String dialogAfter(PhoneAppointmentOrderPaymentActivity p, int button) {
		// Payment goes through the bound service, so the button is pressed only after it exists.
		TestUtil.waitFor(() -> p.getService() != null);
		p.findViewById(button).performClick();
		TestUtil.waitFor(() -> dialogText() != null);
		return dialogText();
	}

	@Test
	public void bookPayThenChangeAndCancel() {
		StubServer s = start("13700000041");
		// The balance of 100 minus the price of 69 leaves the 31 checked after paying from the
		// account.
		user(s, "13700000041").balance = 100f;
		Intent pay = pickTomorrow("l2", 69f);
		assertEquals(PhoneAppointmentOrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
		PhoneAppointmentOrderPaymentActivity p = Robolectric.buildActivity(PhoneAppointmentOrderPaymentActivity.class, pay).setup().get();
		assertTrue(screen(p), screen(p).contains("13700000041") && screen(p).contains("费用：69.00元"));
		assertEquals("支付成功", dialogAfter(p, R.id.btn_pay_account));
		assertEquals(31f, user(s, "13700000041").balance, 0.001f);
		dialogOk();
		assertEquals(TelephoneAppointmentActivity.class.getName(), next(p).getComponent().getClassName());

		TelephoneAppointmentActivity t = Robolectric.buildActivity(TelephoneAppointmentActivity.class).setup().get();
		ListView lv = (ListView) t.findViewById(R.id.appointment_list);
		TestUtil.waitFor(() -> count(lv) == 1);
		assertTrue(texts(row(lv, 0)).toString(), texts(row(lv, 0)).containsAll(java.util.Arrays.asList("李华", "未开始")));

		// 律师请求改约（推送 102），列表出现改约与取消
		String id = ((com.altalix.goodlawyer.data.AppointmentData) lv.getAdapter().getItem(1)).getmRelatedConsultId();
		OldApi.Consult.lawyerAskChange(s, id);
		// Sends by hand the broadcast the list listens for, so it reloads and shows the change
		// state.
		t.sendBroadcast(new Intent("com.altalix.goodlawyer.appointment_state_need_change"));
		TestUtil.waitFor(() -> texts(row(lv, 0)).contains("改约"));
		row(lv, 0).findViewById(R.id.change_appoint).performClick();
		TestUtil.waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		Intent change = next(t);
		assertEquals(PhoneConsultAppointActivity.class.getName(), change.getComponent().getClassName());
		assertTrue(change.getBooleanExtra("isChangeAppoint", false));

		row(lv, 0).findViewById(R.id.cancel_appoint).performClick();
		TestUtil.waitFor(() -> "取消成功！".equals(dialogText()));
		dialogOk();
		TestUtil.waitFor(() -> texts(row(lv, 0)).contains("已取消"));
	}

	@Test
	public void takenSlotIsRefusedAndThirdPartyLeavesItUnpaid() {
		StubServer s = start("13700000042");
		Intent pay = pickTomorrow("l3", 129f);
		PhoneAppointmentOrderPaymentActivity p = Robolectric.buildActivity(PhoneAppointmentOrderPaymentActivity.class, pay).setup().get();
		// 第三方支付：订单已下，支付页从不到账
		p.findViewById(R.id.btn_pay_third).performClick();
		// Robolectric 把每次启动（普通启动 requestCode 为 -1）都记入此列表，后进先出：等到支付页
		TestUtil.waitFor(() -> shadowOf(p).peekNextStartedActivityForResult().requestCode >= 0);
		// get removes the entry that peek saw; its intent is the order-pay screen, with the price
		// 129 as gold_pay.
		Intent third = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(TextConsultOrderPayActivity.class.getName(), third.getComponent().getClassName());
		assertEquals(129f, third.getFloatExtra("gold_pay", 0), 0.001f);

		// 同一时段：时段表显示已占用，旧页面再下单被服务器拒绝
		start("13700000043");
		assertNull(pickTomorrow("l3", 129f));
		// Reuses the first account's payment intent under the second account, and the server
		// refuses the taken slot.
		PhoneAppointmentOrderPaymentActivity again = Robolectric.buildActivity(PhoneAppointmentOrderPaymentActivity.class, pay).setup().get();
		assertEquals("该时段已被预约，请另选时间", dialogAfter(again, R.id.btn_pay_account));

		// Back on the first account, whose order stays unpaid because the third-party page never
		// paid.
		start("13700000042");
		TelephoneAppointmentActivity t = Robolectric.buildActivity(TelephoneAppointmentActivity.class).setup().get();
		ListView lv = (ListView) t.findViewById(R.id.appointment_list);
		TestUtil.waitFor(() -> count(lv) == 1);
		assertTrue(texts(row(lv, 0)).contains("未支付，点击支付"));
		row(lv, 0).findViewById(R.id.btn).performClick();
		Intent repay = next(t);
		assertEquals(PhoneAppointmentOrderPaymentActivity.class.getName(), repay.getComponent().getClassName());
		// The unpaid row's button reopens payment with isRepay set.
		assertTrue(repay.getBooleanExtra("isRepay", false));
	}

	/**
	 * Sends the broadcast with cmd as its title, then waits for the notification under the given
	 * id. Callers pass the id each cmd is posted under: 101 gives 1, 100 gives 0, 102 gives 2 and
	 * the custom title gives 3.
	 */
	private static Notification push(String cmd, String message, String uri, int id) {
		Intent push = new Intent("org.androidpn.client.SHOW_NOTIFICATION").putExtra("NOTIFICATION_TITLE", cmd)
				.putExtra("NOTIFICATION_MESSAGE", message).putExtra("NOTIFICATION_URI", uri);
		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		app.sendBroadcast(push);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestUtil.waitFor(() -> shadowOf(nm).getNotification(id) != null);
		return shadowOf(nm).getNotification(id);
	}

	private static Intent target(Notification n) {
		// getSavedIntent returns the intent the notification's PendingIntent was built from.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void pushNotificationsOpenTheirScreens() {
		start("13700000044");
		Notification reply = push("101", "{\"conversationId\":\"c1\",\"isFirstCommit\":true}", null, 1);
		assertEquals("律师首次回复了您的咨询", reply.extras.getString(Notification.EXTRA_TITLE));
		// built on a channel: Android 8 and later drop a notification without one
		NotificationManager nm = (NotificationManager) GoodLawyerApplication.getSingleInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel(reply.getChannelId()));
		assertEquals(ConversationSpecificInformatonActivity.class.getName(), target(reply).getComponent().getClassName());
		assertEquals("c1", target(reply).getStringExtra("conversationId"));
		// opened from the notification shade: a new task, over any copy of the screen already open
		int launch = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		assertEquals(launch, target(reply).getFlags() & launch);

		// One hour ahead (3600000 ms), formatted and quoted as the JSON string the reminder push
		// carries.
		String soon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 3600000));
		Notification appoint = push("100", "\"" + soon + "\"", null, 0);
		assertEquals("电话预约提醒", appoint.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(TelephoneAppointmentActivity.class.getName(), target(appoint).getComponent().getClassName());
		Notification change = push("102", "", null, 2);
		assertEquals(TelephoneAppointmentActivity.class.getName(), target(change).getComponent().getClassName());

		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		// Push 106 is checked by the broadcast it sends, not by a notification.
		app.sendBroadcast(new Intent("org.androidpn.client.SHOW_NOTIFICATION").putExtra("NOTIFICATION_TITLE", "106"));
		TestUtil.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.altalix.goodlawyer.appointment_state_need_change".equals(i.getAction())));

		// A title that is no command number is shown as given and opens UpgradeActivity with the
		// message and the URI.
		Notification custom = push("新版本", "2.0 已发布", "http://localhost/download", 3);
		assertEquals("新版本", custom.extras.getString(Notification.EXTRA_TITLE));
		UpgradeActivity u = Robolectric.buildActivity(UpgradeActivity.class, target(custom)).setup().get();
		assertTrue(screen(u), screen(u).contains("2.0 已发布"));
		u.findViewById(R.id.btn_open).performClick();
		// The open button starts an intent whose data is the pushed URI.
		assertEquals("http://localhost/download", next(u).getDataString());
	}
}
