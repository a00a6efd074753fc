/*
 * Robolectric tests drive the consultation list, consultation detail and rating screens against an
 * in-process StubServer. start(...) launches the server and logs in with a phone number, and
 * question(...) seeds a consultation asked by one account and answered by a lawyer id under a
 * category code. Each test seeds data before building the activity, so the activity's first load
 * sees it. It then polls with TestUtil.waitFor for the asynchronous results and checks both the
 * widgets and the state the stub stored, such as the user's extra JSON and a question's entries,
 * status and evaluation.
 */
package com.altalix.goodlawyer.old;

import static com.altalix.goodlawyer.old.OldScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.altalix.goodlawyer.AppConfigManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.ConsultConversationsActivity;
import com.altalix.goodlawyer.activity.ConversationSpecificInformatonActivity;
import com.altalix.goodlawyer.activity.EvaluateActivity;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.net.MainBizProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * Old screens: browsing consultations by dispute type and collecting one; reading one's own
 * consultation, asking a follow-up, closing and rating it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldConsultTest {

	@Test
	public void browseByTypeCollectAndOpen() {
		// The browsing account differs from the asking account used below, so collecting here
		// collects another user's consultation.
		StubServer s = start("13700000031");
		ConsultApi.Question q = question(s, "13700000032", "l1", "01", "婚后买的房子归谁？", "一般为夫妻共同财产。");
		// Seeded under category "02", this question must not show on the default first type, which
		// the assertFalse below checks.
		question(s, "13700000032", "l2", "02", "公司拖欠工资怎么办？", "可申请劳动仲裁。");
		// 第一个类别“婚姻家庭”，默认选中第一个类型“离婚”
		ConsultConversationsActivity a = Robolectric.buildActivity(ConsultConversationsActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list_conversations);
		TestUtil.waitFor(() -> count(lv) > 0);
		View row = row(lv, 0);
		// Passing the row's texts as the message makes a failed containsAll print what the row
		// actually showed.
		assertTrue(texts(row).toString(), texts(row).containsAll(java.util.Arrays.asList("婚后买的房子归谁？", "一般为夫妻共同财产。", "张明")));
		assertFalse(screen(a).contains("公司拖欠工资怎么办？"));

		row.findViewById(R.id.collect_icon).performClick();
		// The collect click counts as done only once the stub has written the question uuid into
		// the user's extra JSON. The icon state is then read from a freshly fetched row, not the
		// clicked view.
		TestUtil.waitFor(() -> user(s, "13700000031").extra.toString().contains(q.uuid));
		assertTrue(row(lv, 0).findViewById(R.id.collect_icon).isSelected());

		clickItem(lv, 0);
		// next(a) takes the next activity the screen started; the item click must also have set
		// the application's current conversation.
		Intent open = next(a);
		assertEquals(ConversationSpecificInformatonActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(q.uuid, GoodLawyerApplication.getSingleInstance().getCurrentActiveConversation().getUuid());
	}

	@Test
	public void latestTypeFindsLawyersOfItsCategoryAfterRestart() {
		start("13700000034");
		// 服务器配置（1003）给每个类别加上与类别同 uuid 的“最新”类型，存入 types.dat；再次启动时从文件读回
		AppConfigManager cfg = GoodLawyerApplication.getSingleInstance().getConfigManager();
		// getAppConfig returns true on success. loadTypesInfo then reads the types back from the
		// stored file, standing in for a second app start without a new process.
		assertTrue(MainBizProcess.getSingleInstance().getAppConfig(cfg));
		cfg.loadTypesInfo();
		// 默认选中“最新”：律师列表按类别“婚姻家庭”查
		ConsultConversationsActivity a = Robolectric.buildActivity(ConsultConversationsActivity.class).setup().get();
		a.findViewById(R.id.bottom_btn_left).performClick();
		// The left bottom button passes the selected type in the "dispute_type_info" extra.
		DisputeType t = next(a).getParcelableExtra("dispute_type_info");
		assertEquals("1", t.getUuid());
		assertEquals("婚姻家庭", t.getName());
	}

	@Test
	public void ownConsultationFollowUpCloseAndRate() {
		StubServer s = start("13700000033");
		ConsultApi.Question q = question(s, "13700000033", "l3", "01", "离婚后孩子跟谁？", "看孩子的利益。");
		// "personal" opens the consultation as its owner's, which is what enables follow-up,
		// closing and rating below.
		Intent in = new Intent().putExtra("conversationId", q.uuid).putExtra("personal", true);
		ConversationSpecificInformatonActivity a = Robolectric.buildActivity(ConversationSpecificInformatonActivity.class, in).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.conversation_specific_list_view);
		// Two rows are the question and the lawyer's answer; the footer hint signals that a
		// follow-up may be asked.
		TestUtil.waitFor(() -> count(lv) == 2 && screen(a).contains("律师已回复，如有疑问可继续追问"));
		assertTrue(screen(a), screen(a).contains("离婚后孩子跟谁？") && screen(a).contains("看孩子的利益。"));

		((EditText) a.findViewById(R.id.et_question)).setText("抚养费怎么算？");
		a.findViewById(R.id.btn_complete).performClick();
		TestUtil.waitFor(() -> count(lv) == 3);
		// The follow-up is the third entry, index 2, on the server as well as in the list.
		assertEquals("抚养费怎么算？", q.entries.get(2).content);

		// 律师结束咨询后：关闭并评价
		ConsultApi.lawyerClose(s, q.uuid);
		// A new activity instance is built after the lawyer closes, so it loads the changed state
		// instead of reusing the first screen.
		ConversationSpecificInformatonActivity b = Robolectric.buildActivity(ConversationSpecificInformatonActivity.class, in).setup().get();
		TestUtil.waitFor(() -> screen(b).contains("问题已解决，关闭并评价"));
		b.findViewById(R.id.footer_btn).performClick();
		// The close goes through a confirmation dialog, and only after it is accepted is the
		// rating screen started for a result.
		dialogOk();
		Intent rate = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
		// The stub's status must reach 2 before rating; the submit below moves it to 5.
		TestUtil.waitFor(() -> q.status == 2);

		EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, rate).setup().get();
		// The service must be bound before the submit button can send anything.
		TestUtil.waitFor(() -> e.getService() != null);
		((RatingBar) e.findViewById(R.id.my_rating_bar)).setRating(4);
		((EditText) e.findViewById(R.id.comment_edit_text)).setText("很专业");
		e.findViewById(R.id.top_btn_right).performClick();
		TestUtil.waitFor(() -> "提交成功".equals(dialogText()));
		assertEquals(5, q.status);
		assertEquals("很专业", q.evaluation);
		dialogOk();
		// The result is RESULT_OK only once the success dialog has been dismissed.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(e).getResultCode());
	}
}
