/*
 * Drives the paid text-question flow on SubmitQuestionActivity against the stub server. open logs
 * a phone user in with a chosen balance and sets a current lawyer. ask types one question and
 * submits it, and each test then follows one payment path. With a balance of 100, the pay dialog
 * offers the personal account and the server balance drops to 71. With a balance of 0, the screen
 * goes straight to TextConsultOrderPayActivity, whose third-party buttons leave the order unpaid;
 * the history screen then offers a repay. A third test checks the image count and size limits.
 */
package com.altalix.goodlawyer.old;

import static com.altalix.goodlawyer.old.OldScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.ConsultHistoryActivity;
import com.altalix.goodlawyer.activity.SubmitQuestionActivity;
import com.altalix.goodlawyer.activity.TextConsultOrderPayActivity;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.data.LawyerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * Old screens: asking a paid text question and paying for it, from the balance or through a
 * third party (which never pays), the consultation history, and the checks on added images.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPaidQuestionTest {

	/**
	 * Calls start first, which ends the previous LocalService's work thread and binds a new one.
	 * The balance is written to the server account before the screen loads, and the method returns
	 * only after the activity has bound its service, so clicks made right after have a service to
	 * send through.
	 */
	private SubmitQuestionActivity open(String phone, float balance) {
		StubServer s = start(phone);
		user(s, phone).balance = balance;
		GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(
				new LawyerInfo("l1", "张明", "婚姻家庭", "明理律师事务所", 0, 0, 4.5f, 29f, 99f, false, null));
		Intent in = new Intent().putExtra("dispute_type_info", new DisputeType("101", "离婚"));
		SubmitQuestionActivity a = Robolectric.buildActivity(SubmitQuestionActivity.class, in).setup().get();
		TestUtil.waitFor(() -> a.getService() != null);
		return a;
	}

	/**
	 * Exactly one list row must appear after the complete button, showing that the typed text
	 * became an entry before the top-right button places the order.
	 */
	private void ask(SubmitQuestionActivity a, String text) {
		((EditText) a.findViewById(R.id.et_question)).setText(text);
		a.findViewById(R.id.btn_complete).performClick();
		assertEquals(1, ((ListView) a.findViewById(R.id.questions_list)).getAdapter().getCount());
		a.findViewById(R.id.top_btn_right).performClick();
	}

	/**
	 * Returns the question that iteration over the server's question map visits last, or null when
	 * the map holds none.
	 */
	private static ConsultApi.Question last(StubServer s) {
		ConsultApi.Question q = null;
		for (ConsultApi.Question x : ConsultApi.of(s).questions.values()) {
			q = x;
		}
		return q;
	}

	@Test
	public void questionPaidFromBalance() {
		SubmitQuestionActivity a = open("13700000021", 100f);
		StubServer s = TestUtil.server();
		ask(a, "离婚时房产怎么分？");
		// 下单时先显示等待框，等到支付方式框出现
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pay_list) != null);
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_list);
		// Row 0 of the pay choices must be the personal account (个人账户), reachable here because the
		// balance is 100.
		assertTrue(texts(row(ways, 0)).toString(), texts(row(ways, 0)).contains("个人账户"));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok).performClick();
		TestUtil.waitFor(() -> "提交成功，请在个人中心查看回复".equals(dialogText()));

		// 100 minus the 29 charged leaves 71; the tolerance absorbs float rounding.
		assertEquals(71f, user(s, "13700000021").balance, 0.001f);
		ConsultApi.Question q = last(s);
		assertEquals("离婚时房产怎么分？", q.entries.get(0).content);
		assertEquals("l1", q.lawyerId);
		// The dispute type passed in has id 101, yet the stored law type is expected as 01.
		assertEquals("01", q.lawTypeId);
		dialogOk();
		// Once the success dialog is dismissed, the next activity started must be the consultation
		// history.
		assertEquals(ConsultHistoryActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void thirdPartyNeverPaysAndHistoryShowsUnpaid() {
		SubmitQuestionActivity a = open("13700000022", 0f);
		ask(a, "加班费怎么算？");
		// 余额为 0：只有第三方支付，直接进入支付页
		TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(TextConsultOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// Robolectric only records started activities, so the pay screen is built by hand from the
		// recorded intent.
		TextConsultOrderPayActivity p = Robolectric.buildActivity(TextConsultOrderPayActivity.class, pay).setup().get();
		p.findViewById(R.id.btn_alipay).performClick();
		// The Alipay path ends in the unpaid message; the UPay button must likewise leave the pay
		// screen open.
		TestUtil.waitFor(() -> "支付未完成，可在记录中重新支付".equals(dialogText()));
		p.findViewById(R.id.btn_upay).performClick();
		assertFalse(p.isFinishing());

		// A fresh history screen loads the same user's consultations. Row 0 must carry the
		// question, the 29.0元 price and the unpaid status.
		ConsultHistoryActivity h = Robolectric.buildActivity(ConsultHistoryActivity.class).setup().get();
		ListView lv = (ListView) h.findViewById(R.id.conversation_history_list);
		TestUtil.waitFor(() -> count(lv) > 0);
		assertTrue(texts(row(lv, 0)).toString(), texts(row(lv, 0)).containsAll(java.util.Arrays.asList("加班费怎么算？", "29.0元", "未支付")));
		// 未支付的咨询重新打开提问页去支付
		clickItem(lv, 0);
		Intent repay = next(h);
		assertEquals(SubmitQuestionActivity.class.getName(), repay.getComponent().getClassName());
		assertTrue(repay.getBooleanExtra("isRepay", false));
		// 这次咨询里还有一条语音：重新支付的提问页照样列出各条（23）
		ConsultApi.Question q = last(TestUtil.server());
		// The voice entry is added while holding the server object's lock, the same lock
		// OldScreenSupport.question takes when it writes questions.
		synchronized (TestUtil.server()) {
			ConsultApi.Entry voice = new ConsultApi.Entry();
			voice.createTime = q.createTime;
			voice.audioPath = "/audio/" + q.userId + "/voice1.amr";
			q.entries.add(voice);
		}
		SubmitQuestionActivity r = Robolectric.buildActivity(SubmitQuestionActivity.class, repay).setup().get();
		ListView ql = (ListView) r.findViewById(R.id.questions_list);
		// Both counts are awaited: the adapter must hold the text and voice entries, and the list
		// must have laid out both rows before texts reads its children.
		TestUtil.waitFor(() -> ql.getAdapter().getCount() == 2 && ql.getChildCount() == 2);
		assertTrue(texts(ql).toString(), texts(ql).contains("加班费怎么算？"));
	}

	/** the image button, then the picker's answer */
	private static void pick(SubmitQuestionActivity a, File f) {
		// The image request is only recorded; receiveResult hands the file's Uri back as if a
		// picker had returned it.
		a.findViewById(R.id.img_view).performClick();
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void addedImagesAreLimitedInNumberAndSize() throws Exception {
		SubmitQuestionActivity a = open("13700000023", 0f);
		// 1024 bytes is far below the size limit, so only the count can reject it. The sixth pick
		// must raise the five-image message and leave five rows.
		File small = File.createTempFile("img", ".jpg");
		new FileOutputStream(small).write(new byte[1024]);
		for (int i = 0; i < 6; i++) {
			pick(a, small);
		}
		TestUtil.waitFor(() -> "图片最多5张".equals(dialogText()));
		assertEquals(5, ((ListView) a.findViewById(R.id.questions_list)).getAdapter().getCount());

		File big = File.createTempFile("img", ".jpg");
		// 200 × 1024 + 1 = 204801 bytes, one byte past 200 KiB, which must trigger the size-limit
		// message.
		new FileOutputStream(big).write(new byte[200 * 1024 + 1]);
		// The count dialog is dismissed first, so that dialogText then reads the size message from
		// the newer dialog.
		dialogOk();
		pick(a, big);
		TestUtil.waitFor(() -> "文件大小超过限制！".equals(dialogText()));
	}
}
