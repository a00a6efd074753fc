/*
 * Drives the consult screens under Robolectric against the server from TestUtil. It covers the
 * tab's unread badge and buttons, a phone consultation paid from the balance and later reopened
 * from history, pushes arriving while a conversation is open, and the read-only conversation.
 * setUp clears process-wide statics, creates a new account and marks it logged in through the
 * loginInfo preferences the screens read. tearDown then removes that account's questions from the
 * server's map. Each test builds activities from intents and polls background results with
 * waitFor, then checks both the server's question map and the local rows read through QuestionDao.
 */
package com.altalix.goodlawyer.consult;

import static com.altalix.goodlawyer.TestUtil.nextStarted;
import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.account.ResidueActivity;
import com.altalix.goodlawyer.activity.consult.AskQuestionActivity;
import com.altalix.goodlawyer.activity.consult.AskQuestionTask;
import com.altalix.goodlawyer.activity.consult.DialogueActivity;
import com.altalix.goodlawyer.activity.consult.DialogueHistoryActivity;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceMyServiceActivity;
import com.altalix.goodlawyer.dao.BaseDao;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionRequest;
import com.baidu.android.pushservice.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * The consult jobs ConsultTest leaves out: the badge from the local table, the tab's other buttons,
 * a phone question paid from the balance, its booked time and its reopening from the history, pushes into
 * an open conversation, the read-only view.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultMoreTest {

	/**
	 * Taken from TestUtil in every setUp; tearDown also uses this same object as its lock.
	 */
	private StubServer server;
	/**
	 * A new account per test whose uuid is written as the logged-in userId, so every screen acts
	 * for it; the paid test sets its balance directly.
	 */
	private StubServer.Account user;
	/**
	 * The questions map, keyed by question id, is what the assertions read and what tearDown
	 * prunes.
	 */
	private ConsultApi api;

	@Before
	public void setUp() throws Exception {
		// Each pair is a class and the name of one of its static fields; nulling them by
		// reflection drops whatever an earlier test in the same process left there.
		for (Object[] f : new Object[][] { { BaseDao.class, "dbOpenHelper" }, { EventBus.class, "defaultInstance" },
				{ MsgSenderUtil.class, "channelId" }, { MsgSenderUtil.class, "userId" } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		server = TestUtil.server();
		api = ConsultApi.of(server);
		// The number is 138 followed by nanoTime modulo 10^8, e.g. nanoTime 123456789012 gives
		// 56789012 and the phone 13856789012, so accounts made one after another get different
		// numbers.
		user = server.newAccount("138" + (System.nanoTime() % 100000000), StubServer.md5("123456"));
		// commit writes synchronously, so the values are in place before any activity below reads
		// them.
		prefs().edit().putString("firstLogin", "no").putBoolean("isLogin", true).putString("userId", user.uuid).commit();
	}

	/** the server is shared by the JVM's tests: leave no questions behind */
	@After
	public void tearDown() {
		// Holding the server's monitor keeps this removal from interleaving with other code that
		// synchronizes on the same object; only rows whose userId is this account's go.
		synchronized (server) {
			api.questions.values().removeIf(q -> user.uuid.equals(q.userId));
		}
	}

	@Test
	public void tabBadgeFollowsUnreadQuestionsAndButtonsOpenScreens() throws Exception {
		// The row is saved only locally with hasMessage 1; nothing is sent to the server, so the
		// badge must come from the local table.
		Question q = new Question();
		q.setUuid("unread" + System.nanoTime());
		q.setCustomerUuid(user.uuid);
		q.setHasMessage(1);
		new QuestionDao(RuntimeEnvironment.getApplication()).save(q);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View img = main.findViewById(R.id.consult_fragment_history_img);
		// The badge is found as the second child of the history image's parent, so reordering
		// those children in the layout breaks this lookup.
		final View badge = ((ViewGroup) img.getParent()).getChildAt(1);
		// Polled because the badge is not yet visible right after setup returns.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);

		main.findViewById(R.id.consult_fragment_history).performClick();
		nextStarted(main, DialogueHistoryActivity.class);
		// Checked right after the history screen starts, so opening history hides the badge at
		// once.
		assertEquals(View.GONE, badge.getVisibility());
		main.findViewById(R.id.consult_fragment_service).performClick();
		nextStarted(main, ECommerceMyServiceActivity.class);

		// the quota check fails (a user the server doesn't know): a toast, and the button works again
		prefs().edit().putString("userId", "nobody").commit();
		// The userId was just switched to one the server has no account for, so the quota check on
		// this click fails.
		View ask = main.findViewById(R.id.consult_fragment_ask_question);
		ask.performClick();
		// The exact toast text is compared, so changing the app's network-error wording breaks
		// this wait.
		waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ask.isClickable());
	}

	@Test
	public void paidQuestionIsAskedThenReopenedFromHistory() throws Exception {
		// the phone consultation's pay screen: a time, paid from the balance (given here), makes the question
		user.balance = 129;
		// The balance just set equals the 129 price phonePay passes, so paying leaves exactly 129
		// − 129 = 0, as asserted below.
		ResidueActivity pay = phonePay();
		GridView grid = (GridView) pay.findViewById(R.id.create_phonequestion_select_time);
		// Finds the first enabled time cell; the day phonePay lands on must have at least one, or
		// getView is asked past the adapter's end.
		int slot = 0;
		while (!grid.getAdapter().getView(slot, null, grid).isEnabled()) {
			slot++;
		}
		// A null view with the slot as both position and id is enough to select the cell.
		grid.performItemClick(null, slot, slot);
		pay.findViewById(R.id.account_residue_rpay).performClick();
		pay.findViewById(R.id.account_residue_btn_pay).performClick();
		// The neutral button of the dialog shown after paying is what leads on to the ask screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent i = nextStarted(pay, AskQuestionActivity.class);
		// The paid question already has an id here, before any text is written; the ask screen
		// fills in that same question.
		String qid = i.getStringExtra("QUESTION_UUID");
		assertEquals(0f, user.balance, 0.001f);
		// the booked time is offered no more
		GridView again = (GridView) phonePay().findViewById(R.id.create_phonequestion_select_time);
		// The same slot index on a newly opened pay screen is disabled now, which shows the server
		// kept the booking.
		assertFalse(again.getAdapter().getView(slot, null, again).isEnabled());

		// Built from the very intent the pay screen started, so it carries QUESTION_UUID and the
		// phone kind.
		AskQuestionActivity a = Robolectric.buildActivity(AskQuestionActivity.class, i).setup().get();
		assertEquals(a.getString(R.string.lawyer_detail_phone), text(a, R.id.header_include_tv_title));
		a.findViewById(R.id.consult_ask_question_selecttype).performClick();
		final ListView types = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow()
				.findViewById(R.id.consult_ask_question_type_content);
		// Waits for more than one law type because the pick below uses index 1.
		waitFor(() -> types.getAdapter().getCount() > 1);
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		((TextView) a.findViewById(R.id.consult_ask_question_content)).setText("公司拖欠三个月工资，想电话咨询怎么维权。");
		a.findViewById(R.id.header_include_tv_title_right).performClick();
		Intent d = nextStarted(a, DialogueActivity.class);
		assertEquals(qid, d.getStringExtra("UUID"));
		// Type 2 marks a phone question; the server row then holds one entry, lawyer l3 from the
		// pay screen and law type 02 from the picked index, and the local row has questionType
		// "2".
		assertEquals(2, d.getIntExtra("type", 0));
		ConsultApi.Question sq = api.questions.get(qid);
		assertEquals(1, sq.entries.size());
		assertEquals("l3", sq.lawyerId);
		assertEquals("02", sq.lawTypeId);
		assertEquals("2", find(qid).getQuestionType());

		// the history's phone tab lists it; a tap opens the conversation, titled as a phone one
		DialogueHistoryActivity h = Robolectric.buildActivity(DialogueHistoryActivity.class).setup().get();
		h.findViewById(R.id.consult_dialogue_history_phone).performClick();
		// phoneList is a private field of the activity, so reflection reads it; renaming that
		// field breaks this test.
		Field f = DialogueHistoryActivity.class.getDeclaredField("phoneList");
		f.setAccessible(true);
		final ListView phoneList = (ListView) f.get(h);
		// The first real row comes after the header views, so the click targets the question and
		// not a header.
		final int pos = phoneList.getHeaderViewsCount();
		// The wrapped adapter's count excludes headers; this new account owns exactly one phone
		// question.
		waitFor(() -> ((HeaderViewListAdapter) phoneList.getAdapter()).getWrappedAdapter().getCount() == 1);
		phoneList.performItemClick(phoneList.getAdapter().getView(pos, null, phoneList), pos, pos);
		Intent open = nextStarted(h, DialogueActivity.class);
		assertEquals(qid, open.getStringExtra("UUID"));
		DialogueActivity c = Robolectric.buildActivity(DialogueActivity.class, open).setup().get();
		assertEquals(c.getString(R.string.consult_dialogue_title_phone), text(c, R.id.header_include_tv_title));
	}

	@Test
	public void pushesRefreshTheOpenConversation() throws Exception {
		String qid = ask("租房押金房东不退，应该怎么处理？");
		DialogueActivity d = open(qid, 0, false);
		waitFor(() -> d.getAdapter().getCount() == 1);
		// Before any lawyer takes the question, the lawyer panel stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.consult_dialogue_lawyer_info).getVisibility());

		// a lawyer takes the question and answers: the grab push refetches it
		ConsultApi.lawyerReply(server, qid, "l2", "请保留租房合同和转账记录。");
		// The push carries only head and uuid, so the screen must fetch the reply; that is why the
		// reply is put on the server before the broadcast.
		push(d, "{\"head\":\"00000100\",\"uuid\":\"" + qid + "\"}");
		waitFor(() -> d.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, d.findViewById(R.id.consult_dialogue_lawyer_info).getVisibility());
		assertEquals("l2", text(d, R.id.consult_dialogue_lawyer_uuid));

		// a new message push: shown at once, and marked read again since the screen is open
		// (the server sends what is newer than the last reply, to the second)
		Thread.sleep(1100);
		ConsultApi.lawyerReply(server, qid, "l2", "也可以先向房东发催告函。");
		push(d, "{\"head\":\"01110000\",\"uuid\":\"" + qid + "\",\"time\":\"29991231235959\"}");
		// Three items by now: the question, the first reply and this one.
		waitFor(() -> d.getAdapter().getCount() == 3);
		assertEquals("也可以先向房东发催告函。", d.getAdapter().getItem(2).getContent());
		// Polled because marking the row read happens after the list has already updated.
		waitFor(() -> find(qid).getHasMessage() == 0);
	}

	@Test
	public void readOnlyConversationFromLawyerDetail() {
		String qid = ask("交通事故对方全责但拒绝赔偿怎么办？");
		ConsultApi.lawyerReply(server, qid, "l1", "可以向法院起诉。");
		// Status 10 with fromLawyerDetail true makes the screen read-only: the input bar is hidden
		// and the closed bar shows the in-progress text.
		DialogueActivity d = open(qid, 10, true);
		waitFor(() -> d.findViewById(R.id.consult_dialogue_lawyer_info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.consult_dialogue_open).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.consult_dialogue_close).getVisibility());
		assertEquals(d.getString(R.string.consult_dialogue_ing_info), text(d, R.id.consult_dialogue_close_text));
		waitFor(() -> d.getAdapter().getCount() == 2);
		ListView list = (ListView) d.findViewById(R.id.consult_dialogue_content_listview);
		// Item 1 is the lawyer's reply; its row shows the lawyer speaker label joined in front of
		// the content.
		String shown = ((TextView) d.getAdapter().getView(1, null, list).findViewById(R.id.consult_dialogue_item_textcontent))
				.getText().toString();
		assertEquals(d.getString(R.string.consult_dialogue_usertype_lawyer) + "可以向法院起诉。", shown);
	}

	// ---------------------------------------------------------------- helpers

	/** a free question through AskQuestionTask (server and local rows); returns its id */
	private String ask(String message) {
		// The activity only serves as the task's context; the task ends by starting
		// DialogueActivity with the new question's UUID, which is read back here.
		AskQuestionActivity a = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
		AdvisoryCreateQuestionRequest r = new AdvisoryCreateQuestionRequest();
		r.setLawyerTypeId("05");
		r.setMessage(message);
		r.setUserId(user.uuid);
		// execute is given null, the request and a question class name; type id 05 and that class
		// name go together.
		new AskQuestionTask(a, 0).execute(null, r, "房产纠纷");
		return nextStarted(a, DialogueActivity.class).getStringExtra("UUID");
	}

	/** the pay screen of a phone consultation with l3, on the first day after today with times */
	private static ResidueActivity phonePay() {
		// charge_type 2 with lawyer l3 and price 129 sets up the phone question whose server row
		// the paid test checks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResidueActivity.class).putExtra("charge_type", 2)
				.putExtra("lawyerid", "l3").putExtra("price", 129f).putExtra("lawyername", "王芳");
		ResidueActivity r = Robolectric.buildActivity(ResidueActivity.class, i).setup().get();
		GridView grid = (GridView) r.findViewById(R.id.create_phonequestion_select_time);
		View next = r.findViewById(R.id.create_phonequestion_select_time_go);
		// The next-day button is enabled only once the first load has finished.
		waitFor(() -> next.isEnabled());
		// Clicks next until the grid has cells, so the screen returned is on the first later day
		// with times; the loop ends only if some later day has them.
		do {
			next.performClick();
		} while (grid.getAdapter().getCount() == 0);
		return r;
	}

	/**
	 * Sets the three extras the conversation screen reads: the question id, its status and whether
	 * it is opened from a lawyer's detail.
	 */
	private static DialogueActivity open(String qid, int status, boolean fromLawyerDetail) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DialogueActivity.class);
		i.putExtra("UUID", qid).putExtra("QUESTION_STATUS", status).putExtra("FROMLAWYERDETAIL", fromLawyerDetail);
		return Robolectric.buildActivity(DialogueActivity.class, i).setup().get();
	}

	/**
	 * Sends the push receiver's message action, limited to this package, with the JSON as the
	 * message extra, the way a delivered push arrives.
	 */
	private static void push(Context c, String message) {
		c.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(c.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Rethrows the DAO's checked exception unchecked so the call can sit inside waitFor lambdas.
	 */
	private static Question find(String qid) {
		try {
			return new QuestionDao(RuntimeEnvironment.getApplication()).find(qid);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * The same loginInfo file that setUp writes and the screens read.
	 */
	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}
}
