/*
 * Robolectric tests cover the image cache on the sd card, today's telephone appointment and its
 * notification, changing that appointment, and collecting one's own consultation across a session
 * the stub forgot. The appointment test moves the default time zone so that it is 7 o'clock
 * locally, which puts all of today's slots in the future, and it restores the zone in finally.
 * timeTable waits for a booking screen's eight slots of today, and taken reads whether a slot is
 * occupied.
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

import com.altalix.goodlawyer.CacheManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.ConversationSpecificInformatonActivity;
import com.altalix.goodlawyer.activity.PhoneAppointmentOrderPaymentActivity;
import com.altalix.goodlawyer.activity.PhoneConsultAppointActivity;
import com.altalix.goodlawyer.activity.TelephoneAppointmentActivity;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.data.TimeSpanItem;

import com.altalix.goodlawyer.util.Tools;

import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * Old screens: LocalService's check of today's appointments (cmd 22) and its notification,
 * changing an appointment (cmd 28), collecting one's own consultation (cmd 9) with the state the server
 * keeps, a request answered after the server forgot the session (BGS), and the sd card cache of
 * downloaded images (cmd 502).
 */
@RunWith(RobolectricTestRunner.class)
public class OldMoreTest {

	/** the booking screen of the current lawyer, its time table of today loaded */
	private static GridView timeTable(PhoneConsultAppointActivity a) {
		GridView grid = (GridView) a.findViewById(R.id.time_table);
		TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
		return grid;
	}

	private static boolean taken(GridView grid, int i) {
		return ((TimeSpanItem) grid.getAdapter().getItem(i)).isOccupied();
	}

	/** sets the default time zone so that it is 7 o'clock now (today's slots, 9 to 16, all lie ahead) */
	private static void setMorning(TimeZone tz) throws Exception {
		if (tz == null) {
			// off is the offset in minutes that makes local time 07:00. At 10:30 UTC it is 420 -
			// 630 = -210. At 23:00 UTC it is 420 - 1380 = -960, below -720, so 1440 is added to
			// give +480. The offset always stays between -720 and +420.
			int off = 7 * 60 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).toSecondOfDay() / 60;
			tz = new SimpleTimeZone((off < -720 ? off + 1440 : off) * 60000, "morning");
		}
		TimeZone.setDefault(tz);
		Field gson = Tools.class.getDeclaredField("sGson");// 日期格式按时区建好后缓存：重建
		gson.setAccessible(true);
		// The field is private and static, so it is reached by reflection and set to null on the
		// class.
		gson.set(null, null);
	}

	@Test
	public void cachedImagesOfTheSameNameStayApart() {
		// The sd card path is given free space so that caching goes ahead.
		org.robolectric.shadows.ShadowStatFs.registerStats(CacheManager.SDCARD_PATH, 100000, 100000, 100000);
		new CacheManager().cacheBitmapToSdcard("QUFB", "/upload/a/photo.jpg");
		new CacheManager().cacheBitmapToSdcard("QkJC", "/upload/b/photo.jpg");
		// Two files with the same name in different folders must not overwrite each other, so the
		// first path still returns the first content.
		assertEquals("QUFB", new CacheManager().loadCachedBitmap("/upload/a/photo.jpg"));
	}

	@Test
	public void todaysAppointmentIsNotifiedThenChanged() throws Exception {
		TimeZone tz = TimeZone.getDefault();
		setMorning(null);
		try {
			appointmentOfToday();
		} finally {
			// Restoring the saved zone keeps later tests from running seven o'clock local time.
			setMorning(tz);
		}
	}

	private void appointmentOfToday() {
		StubServer s = start("13700000061");
		user(s, "13700000061").balance = 100f;
		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		app.setCurrentActiveLawyer(new LawyerInfo("l1", "张明", "婚姻家庭", "明理律师事务所", 0, 0, 4.5f, 29f, 99f, false, null));
		PhoneConsultAppointActivity a = Robolectric.buildActivity(PhoneConsultAppointActivity.class).setup().get();
		GridView grid = timeTable(a);
		// Intents started while the screen was built are drained, so the next(a) after the click
		// is the payment screen's.
		while (next(a) != null) {
		}
		grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);// 今天 16 点
		PhoneAppointmentOrderPaymentActivity p = Robolectric.buildActivity(PhoneAppointmentOrderPaymentActivity.class, next(a)).setup().get();
		TestUtil.waitFor(() -> p.getService() != null);
		p.findViewById(R.id.btn_pay_account).performClick();
		TestUtil.waitFor(() -> "支付成功".equals(dialogText()));

		// 服务启动（已登录）时查今天的预约（22），显示常驻通知，点开是我的预约
		start("13700000061");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestUtil.waitFor(() -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("您今天有电话预约！", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("电话预约1条", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(TelephoneAppointmentActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// 改约（28）到 15 点：原时段空出
		String id = null;
		for (ConsultApi.Question q : ConsultApi.of(s).questions.values()) {
			// The loop keeps the uuid of the last question of type 2, the phone appointment booked
			// above.
			id = q.type == 2 ? q.uuid : id;
		}
		Intent in = new Intent().putExtra("isChangeAppoint", true).putExtra("conversationId", id);
		PhoneConsultAppointActivity c = Robolectric.buildActivity(PhoneConsultAppointActivity.class, in).setup().get();
		GridView cg = timeTable(c);
		// Slot 7 is the 16 o'clock booking, and clicking slot 6 asks to change to 15 o'clock.
		assertTrue(taken(cg, 7));
		cg.performItemClick(cg.getAdapter().getView(6, null, cg), 6, 6);
		TestUtil.waitFor(() -> "恭喜您，改约成功！".equals(dialogText()));
		// A fresh booking screen reloads the table from the server, so the changed slots are the
		// stored ones.
		GridView after = timeTable(Robolectric.buildActivity(PhoneConsultAppointActivity.class).setup().get());
		assertTrue(taken(after, 6) && !taken(after, 7));
	}

	@Test
	public void ownConsultationCollectedAndUncollectedAfterTheServerForgotTheSession() {
		StubServer s = start("13700000062");
		ConsultApi.Question q = question(s, "13700000062", "l1", "01", "彩礼要退吗？", "视情况而定。");
		Intent in = new Intent().putExtra("conversationId", q.uuid).putExtra("personal", true);
		ConversationSpecificInformatonActivity a = Robolectric.buildActivity(ConversationSpecificInformatonActivity.class, in).setup().get();
		TestUtil.waitFor(() -> count((ListView) a.findViewById(R.id.conversation_specific_list_view)) == 2);
		a.findViewById(R.id.image_right).performClick();
		TestUtil.waitFor(() -> user(s, "13700000062").extra.toString().contains(q.uuid));

		// 按 id 重新打开：收藏状态取自服务器（36）；服务器丢了会话（BGS）时重建会话并照常回答
		ConversationSpecificInformatonActivity b = Robolectric.buildActivity(ConversationSpecificInformatonActivity.class, in).setup().get();
		TestUtil.waitFor(() -> count((ListView) b.findViewById(R.id.conversation_specific_list_view)) == 2);
		// The reopened screen takes the collected state from the server, not from the first
		// screen.
		assertTrue(b.findViewById(R.id.image_right).isSelected());
		synchronized (s) {
			// Clearing the stub's sessions makes the next request meet a forgotten session, so the
			// client must set up a new session before the uncollect can go through.
			s.sessions.clear();
		}
		b.findViewById(R.id.image_right).performClick();
		TestUtil.waitFor(() -> !user(s, "13700000062").extra.toString().contains(q.uuid));
		assertFalse(b.findViewById(R.id.image_right).isSelected());
	}
}
