/*
 * Robolectric tests cover later consultation flows against the StubServer. A question left unpaid
 * is paid again with a free use, and a favorites list is paged past twenty items. The consultation
 * list leads to lawyer pages, an image is sent as a follow-up and viewed, and telephone
 * appointments move from callable to rateable. The tests seed the stub directly (user extras,
 * balances, appointments), build each screen in turn with the intent the previous one started, and
 * poll with TestUtil.waitFor. The helper showing searches a view tree for a loaded image so that
 * image tests can wait for the real bitmap and not a placeholder.
 */
package com.altalix.goodlawyer.old;

import static com.altalix.goodlawyer.old.OldScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.AppointmentInfoDetailActivity;
import com.altalix.goodlawyer.activity.CollectionActivity;
import com.altalix.goodlawyer.activity.ConsultConversationsActivity;
import com.altalix.goodlawyer.activity.ConsultHistoryActivity;
import com.altalix.goodlawyer.activity.ConversationSpecificInformatonActivity;
import com.altalix.goodlawyer.activity.EvaluateActivity;
import com.altalix.goodlawyer.activity.LawyerHomePageActivity;
import com.altalix.goodlawyer.activity.LawyerListActivity;
import com.altalix.goodlawyer.activity.PhoneAppointmentOrderPaymentActivity;
import com.altalix.goodlawyer.activity.SubmitQuestionActivity;
import com.altalix.goodlawyer.activity.TelephoneAppointmentActivity;
import com.altalix.goodlawyer.activity.ViewImageActivity;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.view.YiListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ConsultApi;
import stubserver.OldApi;
import stubserver.StubServer;

/**
 * Old screens: an unpaid question paid again through the free green channel, the collected
 * consultations with their paging, the consultation list's ways to lawyers, image follow-ups and
 * viewing them, and an appointment's details, call and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class OldConsultationFollowUpTest {

	@Test
	public void unpaidQuestionRepaidThroughGreenChannel() {
		StubServer s = start("13700000071");
		// SubmitQuestionActivity asks the application's current active lawyer, so one has to be
		// set before the screen is built.
		GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(
				new LawyerInfo("l1", "张明", "婚姻家庭", "明理律师事务所", 0, 0, 4.5f, 29f, 99f, false, null));
		Intent in = new Intent().putExtra("dispute_type_info", new DisputeType("101", "离婚"));
		SubmitQuestionActivity a = Robolectric.buildActivity(SubmitQuestionActivity.class, in).setup().get();
		TestUtil.waitFor(() -> a.getService() != null);
		((EditText) a.findViewById(R.id.et_question)).setText("彩礼能要回吗？");
		a.findViewById(R.id.btn_complete).performClick();
		// The first click adds the typed question and the second goes on to payment. With no
		// balance and no free uses only a payment screen started for a result remains, and the
		// test never returns a result, so the question stays unpaid.
		a.findViewById(R.id.top_btn_right).performClick();
		// 没有余额和免费次数：只有第三方支付，从未到账
		TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);

		// 邀请好友得到一次免费图文咨询；从咨询记录重新支付（23 取回问题，41 取回订单）
		user(s, "13700000071").extra.addProperty("free_graphic_consult", 1);
		// The history screen lists the single unpaid question, and clicking it gives the intent
		// that reopens SubmitQuestionActivity with its "consult_id".
		ConsultHistoryActivity h = Robolectric.buildActivity(ConsultHistoryActivity.class).setup().get();
		ListView lv = (ListView) h.findViewById(R.id.conversation_history_list);
		TestUtil.waitFor(() -> count(lv) == 1);
		clickItem(lv, 0);
		SubmitQuestionActivity r = Robolectric.buildActivity(SubmitQuestionActivity.class, next(h)).setup().get();
		// The reopened screen has to show the stored question before paying, so the test waits for
		// exactly one row.
		TestUtil.waitFor(() -> ((ListView) r.findViewById(R.id.questions_list)).getAdapter().getCount() == 1);
		r.findViewById(R.id.top_btn_right).performClick();
		// The payment dialog is recognised by its pay_list view, since other dialogs may already
		// be the latest one.
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pay_list) != null);
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_list);
		assertTrue(texts(row(ways, 0)).toString(), texts(row(ways, 0)).contains("绿色通道"));
		// The green channel is expected as the first row of the payment ways, and pay_ok pays with
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok).performClick();
		TestUtil.waitFor(() -> "提交成功，请在个人中心查看回复".equals(dialogText()));
		// The one free use granted above is spent, going from 1 to 0.
		assertEquals(0, user(s, "13700000071").extra.get("free_graphic_consult").getAsInt());
		ConsultApi.Question q = ConsultApi.of(s).questions.get(r.getIntent().getStringExtra("consult_id"));
		// Paying again must not add the question a second time, so the consultation still has a
		// single entry.
		assertEquals(1, q.entries.size());
		// A fresh history screen reloads from the server, and the row must no longer be marked
		// unpaid.
		ConsultHistoryActivity h2 = Robolectric.buildActivity(ConsultHistoryActivity.class).setup().get();
		ListView lv2 = (ListView) h2.findViewById(R.id.conversation_history_list);
		TestUtil.waitFor(() -> count(lv2) == 1);
		assertFalse(texts(row(lv2, 0)).contains("未支付"));
	}

	@Test
	public void collectedConsultationsPagedThenOpened() {
		StubServer s = start("13700000072");
		JsonArray ids = new JsonArray();
		// 21 questions from another account, all put in favorites, give one full page of 20 plus a
		// second page of 1.
		for (int i = 0; i < 21; i++) {
			ids.add(question(s, "13700000073", "l1", "01", "问题" + i, "回答" + i).uuid);
		}
		JsonObject fav = new JsonObject();
		fav.add("conversation", ids);
		user(s, "13700000072").extra.add("favorites", fav);
		CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		YiListView lv = (YiListView) c.findViewById(R.id.list_view);
		TestUtil.waitFor(() -> count(lv) == 20);
		// onLoadMore appends the second page, so the 21st row, index 20, is "问题20".
		lv.onLoadMore();
		TestUtil.waitFor(() -> count(lv) == 21);
		assertTrue(texts(row(lv, 20)).contains("问题20"));
		// onRefresh replaces the list rather than appending, so it goes back to 20 rows in refresh
		// mode.
		lv.onRefresh();
		TestUtil.waitFor(() -> lv.getmLoadDataMode() == YiListView.LOAD_MODE_REFRESH && count(lv) == 20);

		// 头像进律师主页（按 id 查看），条目进咨询详情
		row(lv, 0).findViewById(R.id.avatar).performClick();
		Intent home = next(c);
		assertEquals(LawyerHomePageActivity.class.getName(), home.getComponent().getClassName());
		// Building the lawyer page from the avatar's intent and checking that it does not finish
		// shows that the intent carries enough to show the lawyer by id.
		assertFalse(Robolectric.buildActivity(LawyerHomePageActivity.class, home).setup().get().isFinishing());
		clickItem(lv, 0);
		assertEquals(ConversationSpecificInformatonActivity.class.getName(), next(c).getComponent().getClassName());
		assertEquals(ids.get(0).getAsString(), GoodLawyerApplication.getSingleInstance().getCurrentActiveConversation().getUuid());
	}

	@Test
	public void consultationListLeadsToLawyers() {
		// No phone number is given, so the list and its links to lawyers are used without logging
		// in.
		StubServer s = start(null);
		question(s, "13700000074", "l1", "01", "离婚需要什么材料？", "身份证和结婚证。");
		ConsultConversationsActivity a = Robolectric.buildActivity(ConsultConversationsActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list_conversations);
		TestUtil.waitFor(() -> count(lv) > 0);
		row(lv, 0).findViewById(R.id.avatar).performClick();
		Intent home = next(a);
		assertEquals(LawyerHomePageActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("view_lawyer", false));
		assertEquals("l1", home.getStringExtra("lawyerId"));

		// 两个按钮都进当前类型的律师列表
		a.findViewById(R.id.bottom_btn_left).performClick();
		Intent list = next(a);
		assertEquals(LawyerListActivity.class.getName(), list.getComponent().getClassName());
		// The first type of the first category, "101", is selected by default.
		assertEquals("101", ((DisputeType) list.getParcelableExtra("dispute_type_info")).getUuid());
		GridView grid = (GridView) a.findViewById(R.id.detail_grid);
		// The view for position 1 comes from the grid's own adapter. Clicking it selects the
		// second type, "102", which the right button then passes on.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		a.findViewById(R.id.bottom_btn_right).performClick();
		assertEquals("102", ((DisputeType) next(a).getParcelableExtra("dispute_type_info")).getUuid());
	}

	/** the image view under v showing a bitmap of the given width (a loaded image is a quarter wide), or null */
	private static ImageView showing(View v, int width) {
		// Only a BitmapDrawable of exactly the given width matches, so a placeholder or an image
		// not yet loaded at the expected size is passed over.
		if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == width) {
			return (ImageView) v;
		}
		// A depth-first search that returns the first match in child order. The loop condition
		// also ends at once for a view that is not a ViewGroup.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ImageView found = showing(((ViewGroup) v).getChildAt(i), width);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void imageFollowUpShownAndViewed() throws Exception {
		StubServer s = start("13700000075");
		ConsultApi.Question q = question(s, "13700000075", "l2", "02", "工伤怎么认定？", "先申请工伤认定。");
		Intent in = new Intent().putExtra("conversationId", q.uuid).putExtra("personal", true);
		ConversationSpecificInformatonActivity a = Robolectric.buildActivity(ConversationSpecificInformatonActivity.class, in).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.conversation_specific_list_view);
		TestUtil.waitFor(() -> count(lv) == 2);
		// The 40 by 20 PNG is shown a quarter wide once loaded, so the waits below look for a
		// bitmap 10 pixels wide.
		File f = File.createTempFile("img", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		a.findViewById(R.id.img_view).performClick();
		// img_view starts a picker for a result, and receiveResult hands back the temp file's URI
		// as if the user had chosen it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(f)));
		// 图片追问存到服务器，列表取回（23）并取图（502）
		TestUtil.waitFor(() -> count(lv) == 3 && showing(row(lv, 2), 10) != null);
		// The server stored an image path for the third entry, and the viewer must be opened with
		// that same path.
		String path = q.entries.get(2).imgPath;
		assertNotNull(path);

		clickItem(lv, 2);
		Intent view = next(a);
		assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(path, view.getStringExtra("res_indicator"));
		ViewImageActivity v = Robolectric.buildActivity(ViewImageActivity.class, view).setup().get();
		// The viewer loads the image on its own, so the search starts at the decor view and waits
		// for the same width of 10.
		TestUtil.waitFor(() -> showing(v.getWindow().getDecorView(), 10) != null);
	}

	@Test
	public void appointmentDetailsCallAndRating() {
		StubServer s = start("13700000076");
		String uid = user(s, "13700000076").uuid;
		// 律师方的预约：一条十分钟前开始（可拨打），一条两小时前已错过
		String now = OldApi.Consult.lawyerBooked(s, uid, "l2", System.currentTimeMillis() - 600000L);
		String missed = OldApi.Consult.lawyerBooked(s, uid, "l3", System.currentTimeMillis() - 7200000L);
		// 用户用测试给的余额付清两条预约（重新支付：41 取订单号，19 付款）
		StubServer.Account u = user(s, "13700000076");
		// 198 covers both prices. Each pass waits for the balance to fall by its price: 198 - 69 =
		// 129, then 129 - 129 = 0.
		u.balance = 69f + 129f;
		for (String id : new String[] { now, missed }) {
			// left is worked out before the click so that the lambda in waitFor can compare
			// against a fixed target.
			float price = id.equals(now) ? 69f : 129f, left = u.balance - price;
			PhoneAppointmentOrderPaymentActivity p = Robolectric.buildActivity(PhoneAppointmentOrderPaymentActivity.class, new Intent()
					.putExtra("isRepay", true).putExtra("conversation_id", id).putExtra("price", price)).setup().get();
			TestUtil.waitFor(() -> p.getService() != null);
			p.findViewById(R.id.btn_pay_account).performClick();
			TestUtil.waitFor(() -> u.balance == left);
		}
		TelephoneAppointmentActivity t = Robolectric.buildActivity(TelephoneAppointmentActivity.class).setup().get();
		ListView lv = (ListView) t.findViewById(R.id.appointment_list);
		TestUtil.waitFor(() -> count(lv) == 2);
		assertTrue(texts(row(lv, 0)).toString(), texts(row(lv, 0)).containsAll(java.util.Arrays.asList("王芳", "已过时，去评价")));
		assertTrue(texts(row(lv, 1)).toString(), texts(row(lv, 1)).containsAll(java.util.Arrays.asList("李华", "进行中，拨打电话")));

		clickItem(lv, 1);
		AppointmentInfoDetailActivity d = Robolectric.buildActivity(AppointmentInfoDetailActivity.class, next(t)).setup().get();
		// The detail screen is built from the intent that the row click started.
		assertTrue(screen(d), screen(d).contains("律师：李华") && screen(d).contains("费用：69.00元") && screen(d).contains("联系电话：13700000076"));

		// 拨打：服务器记为进行中（32），拨律师的电话；通话时间过后成为“已结束，去评价”
		row(lv, 1).findViewById(R.id.btn).performClick();
		Intent call = next(t);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
		// Moving the start to an hour ago and then sending the state-change broadcast makes the
		// list recompute its labels, so the row turns into the rating case.
		OldApi.Consult.moveAppointment(s, now, System.currentTimeMillis() - 3600000L);
		t.sendBroadcast(new Intent("com.altalix.goodlawyer.appointment_state_need_change"));
		TestUtil.waitFor(() -> texts(row(lv, 1)).contains("已结束，去评价"));
		row(lv, 1).findViewById(R.id.btn).performClick();
		Intent rate = shadowOf(t).getNextStartedActivityForResult().intent;
		assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(now, rate.getStringExtra("conversation_id"));
		// The missed appointment's button also starts the rating screen, with its own conversation
		// id.
		row(lv, 0).findViewById(R.id.btn).performClick();
		assertEquals(missed, shadowOf(t).getNextStartedActivityForResult().intent.getStringExtra("conversation_id"));
	}
}
