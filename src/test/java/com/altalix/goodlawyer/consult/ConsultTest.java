/*
 * Exercises the consult tab's main jobs through real activities. These are asking with its checks
 * and a photo, the used-up quota dialog, the login gate, sending text and camera photos,
 * collecting, the last free message, rating, the history lists with status sync, and push binding
 * with the badge. setUp gives each test cleared statics and a new logged-in account. Assertions
 * then read both the server's question map and the local rows through QuestionDao and DialogueDao.
 * Questions come either from AskQuestionTask, which writes server and local rows, or from post,
 * which writes only on the server, so local rows appear only after a screen syncs.
 */
package com.altalix.goodlawyer.consult;

import static com.altalix.goodlawyer.TestUtil.nextStarted;
import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.consult.AskQuestionActivity;
import com.altalix.goodlawyer.activity.consult.AskQuestionTask;
import com.altalix.goodlawyer.activity.consult.DialogueActivity;
import com.altalix.goodlawyer.activity.consult.DialogueHistoryActivity;
import com.altalix.goodlawyer.activity.consult.EvaluateQuestionActivity;
import com.altalix.goodlawyer.activity.model.DialogueModel;
import com.altalix.goodlawyer.dao.BaseDao;
import com.altalix.goodlawyer.dao.DialogueDao;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Dialogue;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountResiduePayRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionRequest;
import com.altalix.goodlawyer.pub.BadgeView;
import com.altalix.goodlawyer.TestUtil;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * The consult tab's jobs through the real screens, the real SQLite helper and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	/**
	 * Taken from TestUtil in every setUp; also holds the stored images checked after uploads.
	 */
	private StubServer server;
	/**
	 * A new account per test; its extra JSON holds consultSysTimes, and its inviteCode and balance
	 * are read or set by tests.
	 */
	private StubServer.Account user;
	/**
	 * Its questions map, keyed by question id, holds entries, status, score and evaluation for the
	 * assertions.
	 */
	private ConsultApi api;

	@Before
	public void setUp() throws Exception {
		// the app keeps one SQLite helper and one EventBus per process: give each test fresh ones
		setStatic(BaseDao.class, "dbOpenHelper");
		setStatic(EventBus.class, "defaultInstance");
		// The push ids are cleared too, so the push test sees only the values its own binding
		// sets.
		setStatic(MsgSenderUtil.class, "channelId");
		setStatic(MsgSenderUtil.class, "userId");
		server = TestUtil.server();
		api = ConsultApi.of(server);
		// 139 plus nanoTime modulo 10^8 keeps these numbers apart from ConsultMoreTest's 138 ones
		// and from each other.
		user = server.newAccount("139" + (System.nanoTime() % 100000000), StubServer.md5("123456"));
		prefs().edit().putString("firstLogin", "no").putBoolean("isLogin", true).putString("userId", user.uuid).commit();
	}

	@Test
	public void askQuestionFromTheTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.consult_fragment_ask_question).performClick();
		// Robolectric does not run the started intent, so it is built into a real activity here.
		AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class,
				nextStarted(main, AskQuestionActivity.class)).setup().get();
		TextView content = (TextView) ask.findViewById(R.id.consult_ask_question_content);
		View done = ask.findViewById(R.id.header_include_tv_title_right);

		// the checks: at least 10 characters, and a law type
		content.setText("离婚怎么办");
		// Five characters fail the at-least-10 length check, so the first toast is the too-short
		// one.
		done.performClick();
		assertEquals(ask.getString(R.string.consult_ask_question_message_too_short), ShadowToast.getTextOfLatestToast());
		content.setText("结婚三年，对方要离婚，孩子抚养权怎么判？");
		// Now the text is long enough but no law type is chosen, so the second check fails
		// instead.
		done.performClick();
		assertEquals(ask.getString(R.string.consult_ask_question_lawtype_no_search), ShadowToast.getTextOfLatestToast());
		// Neither rejected submit created a question on the server.
		assertTrue(api.questions.isEmpty());

		ask.findViewById(R.id.consult_ask_question_selecttype).performClick();
		final ListView types = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow()
				.findViewById(R.id.consult_ask_question_type_content);
		// Waits until all five types have loaded; index 0 is then shown as the selected label.
		waitFor(() -> types.getAdapter().getCount() == 5);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		assertEquals("婚姻家庭", ((TextView) ask.findViewById(R.id.consult_ask_question_selecttype)).getText().toString());
		// a photo from the album
		ask.findViewById(R.id.consult_ask_question_uploadimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tip_btn_take_album).performClick();
		// The album intent is kept so it can be answered below.
		Intent album = shadowOf(ask).getNextStartedActivity();
		// A real 90x60 JPEG is written to the cache so the returned Uri points at a decodable
		// file.
		File photo = new File(ask.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result mirrors an album pick: RESULT_OK with the file's Uri as data, after which the
		// preview is shown.
		shadowOf(ask).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.VISIBLE, ask.findViewById(R.id.consult_ask_question_uploadimg_display).getVisibility());
		done.performClick();

		Intent dialogue = nextStarted(ask, DialogueActivity.class);
		// A successful submit also finishes the ask screen.
		assertTrue(ask.isFinishing());
		String qid = dialogue.getStringExtra("UUID");
		ConsultApi.Question q = api.questions.get(qid);
		assertEquals(user.uuid, q.userId);
		assertEquals("01", q.lawTypeId);
		assertEquals("结婚三年，对方要离婚，孩子抚养权怎么判？", q.entries.get(0).content);
		// The first entry's imgPath must be a key in the server's images, which proves the photo
		// was uploaded.
		assertNotNull(server.images.get(q.entries.get(0).imgPath));
		assertEquals(2, user.extra.get("consultSysTimes").getAsInt());
		DialogueActivity d = Robolectric.buildActivity(DialogueActivity.class, dialogue).setup().get();
		waitFor(() -> d.getAdapter().getCount() == 2);
		// Idling one more second and rechecking the count of 2 shows that no late refresh adds the
		// same message twice.
		shadowOf(d.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(2, d.getAdapter().getCount());
		// The local row records free type "0", 3 messages left and the chosen type's label as its
		// class.
		assertEquals("0", find(qid).getQuestionType());
		assertEquals(3, find(qid).getRestTimes().intValue());
		assertEquals("婚姻家庭", find(qid).getQuestionClass());
	}

	@Test
	public void freeQuestionsUsedUpShowsTheInviteCode() {
		// With zero free consultations on the server, the ask button opens the times-out dialog
		// instead of the ask screen.
		user.extra.addProperty("consultSysTimes", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.consult_fragment_ask_question).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) dlg.getWindow().findViewById(R.id.consult_ask_question_times_out_desc)).getText().toString();
		// The text is passed as the message so a failure shows what the dialog actually said.
		assertTrue(text, text.contains(user.inviteCode));

		dlg.getWindow().findViewById(R.id.consult_fragment_times_out_share).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("分享"));

		// Cleared so the wait below sees only the dialog opened by the second click.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.consult_fragment_ask_question).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.consult_fragment_specify_lawyer).performClick();
		// Runs pending main-thread work so the tab change has happened before its tag is read.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(MainActivity.FINDTHELAWYER, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void askingNeedsLoginAndGoesOnAfterIt() {
		prefs().edit().putBoolean("isLogin", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.consult_fragment_ask_question).performClick();
		Intent login = nextStarted(main, LoginActivity.class);
		// what a successful login leaves behind
		prefs().edit().putBoolean("isLogin", true).commit();
		// isLogin is true again before RESULT_OK comes back, so the main screen goes on to the ask
		// screen instead of stopping.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		nextStarted(main, AskQuestionActivity.class);
	}

	@Test
	public void conversationLoadsSendsAndCollects() throws Exception {
		String qid = ask("我的房子被开发商延期交付，能要求赔偿吗？");
		// The reply is on the server before the screen opens, so the first load already has two
		// items and the lawyer panel.
		ConsultApi.lawyerReply(server, qid, "l1", "可以，请提供购房合同。");
		DialogueActivity d = openDialogue(qid, 0);
		waitFor(() -> d.getAdapter().getCount() == 2);
		assertTrue(contents(d).contains("可以，请提供购房合同。"));
		assertEquals("张明", ((TextView) d.findViewById(R.id.consult_dialogue_lawyer_name)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.consult_dialogue_lawyer_info).getVisibility());
		// The local status is 1 once a lawyer has answered.
		assertEquals(1, find(qid).getStatus().intValue());

		((TextView) d.findViewById(R.id.consult_dialogue_message)).setText("合同在这里，还需要什么？");
		d.findViewById(R.id.consult_dialogue_send).performClick();
		// the task marks the row sent, then stores the question's remaining count
		waitFor(() -> api.questions.get(qid).entries.size() == 3 && sent(d, qid) == 1 && find(qid).getRestTimes() == 2);
		assertEquals("合同在这里，还需要什么？", api.questions.get(qid).entries.get(2).content);

		// a photo from the camera: uploaded, then sent as a message
		d.findViewById(R.id.consult_dialogue_image_select_camera).performClick();
		Intent camera = shadowOf(d).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen reads the captured photo from the external cache path joined to
		// ___DIALOGUEACTIVITY___IMG.jpg with no separator, so the file is written at exactly that
		// path before the result arrives.
		try (FileOutputStream out = new FileOutputStream(d.getExternalCacheDir().getAbsolutePath() + "___DIALOGUEACTIVITY___IMG.jpg")) {
			Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result carries no data; the file on disk is the photo.
		shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> api.questions.get(qid).entries.size() == 4 && sent(d, qid) == 2);
		String img = api.questions.get(qid).entries.get(3).imgPath;
		// Uploaded images sit under /images/advisoryImages/ followed by the user's uuid.
		assertTrue(img, img.startsWith("/images/advisoryImages/" + user.uuid + "/"));
		assertNotNull(server.images.get(img));
		// reopened: every message once
		DialogueActivity again = openDialogue(qid, 1);
		waitFor(() -> again.getAdapter().getCount() == 4);
		shadowOf(again.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(4, again.getAdapter().getCount());

		// Cleared so the wait matches only the collect toast and not an earlier one.
		ShadowToast.reset();
		d.findViewById(R.id.consult_dialogue_lawyer_collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// the last free message closes the question, quietly
		ShadowToast.reset();
		((TextView) d.findViewById(R.id.consult_dialogue_message)).setText("好的，谢谢");
		d.findViewById(R.id.consult_dialogue_send).performClick();
		// This send brings the rest count to 0 and status 2 on both the server and the local row.
		waitFor(() -> api.questions.get(qid).status == 2 && find(qid).getStatus() == 2);
		shadowOf(d.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0, find(qid).getRestTimes().intValue());
		// Since the toasts were reset above, a null latest toast means no toast was shown at all.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateAndCloseTheQuestion() {
		String qid = ask("工伤认定需要哪些材料，公司不配合怎么办？");
		ConsultApi.lawyerReply(server, qid, "l3", "请先申请工伤认定。");
		// Closing after the reply is what makes the score button and closed bar appear.
		ConsultApi.lawyerClose(server, qid);
		DialogueActivity d = openDialogue(qid, 1);
		waitFor(() -> d.findViewById(R.id.consult_dialogue_score).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, d.findViewById(R.id.consult_dialogue_close).getVisibility());
		d.findViewById(R.id.consult_dialogue_score).performClick();
		Intent rate = nextStarted(d, EvaluateQuestionActivity.class);
		// The rating screen is told which lawyer answered, here l3.
		assertEquals("l3", rate.getStringExtra("LAWYER_UUID"));
		EvaluateQuestionActivity e = Robolectric.buildActivity(EvaluateQuestionActivity.class, rate).setup().get();

		// no stars: nothing is sent
		e.findViewById(R.id.consult_evaluate_question_btn_sub).performClick();
		// With no stars given, the check shows the rating-description toast and nothing is sent.
		assertEquals(e.getString(R.string.consult_evaluate_question_ratingbar_des), ShadowToast.getTextOfLatestToast());
		((RatingBar) e.findViewById(R.id.consult_evaluate_question_ratingbar)).setRating(4);
		((TextView) e.findViewById(R.id.consult_evaluate_question_text)).setText("很专业");
		e.findViewById(R.id.consult_evaluate_question_btn_sub).performClick();
		waitFor(e::isFinishing);
		ConsultApi.Question q = api.questions.get(qid);
		// The rating is stored on the server as the string "4.0" from the float rating of 4, and
		// status becomes 5.
		assertEquals(5, q.status);
		assertEquals("4.0", q.score);
		assertEquals("很专业", q.evaluation);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// Feeding RESULT_OK back to the conversation makes it finish too.
		shadowOf(d).receiveResult(rate, Activity.RESULT_OK, null);
		assertTrue(d.isFinishing());
	}

	@Test
	public void historyListsAndStatusSync() throws Exception {
		// A text question made only on the server, so its local row appears only once the history
		// screen syncs.
		String text = post(0, null, "借钱不还，没有借条怎么办？");
		// A phone question for l3 with no message; post pays 129 first, and since nothing is asked
		// yet, tapping it leads to the ask screen.
		String phone = post(2, "l3", null);
		ActivityController<DialogueHistoryActivity> c = Robolectric.buildActivity(DialogueHistoryActivity.class).setup();
		DialogueHistoryActivity h = c.get();
		ListView textList = (ListView) field(h, "textList");
		// Waits both for the row in the list and for the sync to write the local row.
		waitFor(() -> rows(textList) == 1 && find(text) != null);
		assertEquals(0, find(text).getStatus().intValue());

		ConsultApi.lawyerClose(server, text);
		// Pausing then resuming runs the screen's status sync again, turning the server-closed
		// question's local status to 4.
		c.pause().resume();
		waitFor(() -> find(text).getStatus() == 4);

		h.findViewById(R.id.consult_dialogue_history_phone).performClick();
		waitFor(() -> find(phone) != null);
		ListView phoneList = (ListView) field(h, "phoneList");
		waitFor(() -> rows(phoneList) == 1);
		// a paid question not yet asked goes on to the ask screen
		int pos = phoneList.getHeaderViewsCount();
		// Clicks the first row after the header views, which is the only phone question.
		phoneList.performItemClick(phoneList.getAdapter().getView(pos, null, phoneList), pos, pos);
		Intent ask = nextStarted(h, AskQuestionActivity.class);
		assertEquals(phone, ask.getStringExtra("QUESTION_UUID"));
		// Type 2 tells the ask screen this is a phone question.
		assertEquals(2, ask.getIntExtra("type", 0));
		// the lawyer closes it: the push makes the open screen sync the statuses again
		ConsultApi.lawyerClose(server, phone);
		// A push naming the phone question reaches the still-open history screen.
		h.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(h.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, "{\"head\":\"00010100\",\"uuid\":\"" + phone + "\"}"));
		// Polls the first phone row's status text until it reads 4.
		waitFor(() -> "4".equals(((TextView) phoneList.getAdapter().getView(phoneList.getHeaderViewsCount(), null, phoneList)
				.findViewById(R.id.consult_charge_status)).getText().toString()));
		// The same push also marks the local row as having a message.
		assertEquals(1, find(phone).getHasMessage().intValue());
	}

	@Test
	public void pushBindsAndLightsTheBadge() {
		String qid = ask("邻居装修噪音扰民，可以起诉吗？");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// startWork with key "key" binds push, after which the ids show up in loginInfo.
		PushManager.startWork(main, 0, "key");
		waitFor(() -> prefs().getString("PUSH_MSG_CHANNEL_ID", null) != null);
		// The stored ids equal MsgSenderUtil's statics, which setUp cleared, so both come from
		// this binding.
		assertEquals(MsgSenderUtil.getChannelId(), prefs().getString("PUSH_MSG_CHANNEL_ID", null));
		assertEquals(MsgSenderUtil.getUserId(), prefs().getString("PUSH_MSG_USER_ID", null));
		// The first BadgeView found depth-first under the decor view.
		BadgeView badge = badge(main.getWindow().getDecorView());
		assertEquals(View.GONE, badge.getVisibility());

		Intent push = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(main.getPackageName());
		push.putExtra(PushMessageReceiver.EXTRA_MESSAGE, "{\"head\":\"01110000\",\"uuid\":\"" + qid
				+ "\",\"time\":\"29991231235959\",\"message\":\"律师回复了您\"}");
		main.sendBroadcast(push);
		// Polled because the receiver marks the row and lights the badge after the broadcast
		// returns.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(1, find(qid).getHasMessage().intValue());
	}

	// ---------------------------------------------------------------- helpers

	/** asks a free question through AskQuestionTask (server and local rows), returns its id */
	private String ask(String message) {
		// Only the task's context; the new id comes from the DialogueActivity intent that the task
		// starts.
		AskQuestionActivity a = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
		AdvisoryCreateQuestionRequest r = new AdvisoryCreateQuestionRequest();
		r.setLawyerTypeId("05");
		r.setMessage(message);
		r.setUserId(user.uuid);
		new AskQuestionTask(a, 0).execute(null, r, "房产纠纷");
		return nextStarted(a, DialogueActivity.class).getStringExtra("UUID");
	}

	/** a question made on the server alone, as another device would; a paid one is paid first */
	private String post(int type, String lawyerId, String message) {
		AdvisoryCreateQuestionRequest r = new AdvisoryCreateQuestionRequest();
		r.setUserId(user.uuid);
		r.setType(type);
		r.setLawyerId(lawyerId);
		r.setMessage(message);
		// Only a question with a message gets law type 03; a message-less paid one gets none.
		r.setLawyerTypeId(message == null ? null : "03");
		// Free questions use type 0; any other type needs an order paid for 129 through paidOrder.
		if (type != 0) {
			r.setOrderNo(paidOrder(type, 129));
		}
		// Sent synchronously, so the question exists on the server when this returns; the reply's
		// questionID is its id.
		String reply = new MsgSenderUtil().sendDoPostSync("http://server.example/GoServer/advisory/createquestionpost/", r);
		return StubServer.GSON.fromJson(reply, JsonObject.class).get("questionID").getAsString();
	}

	/** an order for a consultation of kind reasonType (1 text, 2 phone), paid from a balance given here; its number */
	private String paidOrder(int reasonType, float fee) {
		// The balance is raised by the fee first so this payment is covered.
		user.balance += fee;
		AccountResiduePayRequest p = new AccountResiduePayRequest();
		p.setUserId(user.uuid);
		p.setTotalFee(String.valueOf(fee));
		p.setType(1);
		p.setReasonType(reasonType);
		// Synchronous; the reply's orderNo ties the payment to the question post creates.
		String reply = new MsgSenderUtil().sendDoGetSync("https://www.server.example/GoServer/ppay/trade/", p);
		return StubServer.GSON.fromJson(reply, JsonObject.class).get("orderNo").getAsString();
	}

	/**
	 * Sets no FROMLAWYERDETAIL extra, unlike ConsultMoreTest's open.
	 */
	private DialogueActivity openDialogue(String qid, int status) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DialogueActivity.class);
		i.putExtra("UUID", qid);
		i.putExtra("QUESTION_STATUS", status);
		return Robolectric.buildActivity(DialogueActivity.class, i).setup().get();
	}

	/**
	 * Ends each item's content with a newline, so contains() can match any one message.
	 */
	private String contents(DialogueActivity d) {
		StringBuilder sb = new StringBuilder();
		for (DialogueModel m : d.getAdapter().getDialogueList()) {
			sb.append(m.getContent()).append('\n');
		}
		return sb.toString();
	}

	/** local dialogue rows of the user marked sent */
	private int sent(DialogueActivity d, String qid) {
		int n = 0;
		for (Dialogue di : new DialogueDao(d).getDialogueList(qid)) {
			n += di.getSpeaker() == 0 && di.getStatus() != null && di.getStatus() == 1 ? 1 : 0;
		}
		return n;
	}

	/**
	 * Rethrows the DAO's checked exception unchecked so it can run inside waitFor lambdas.
	 */
	private com.altalix.goodlawyer.dao.pojo.Question find(String qid) {
		try {
			return new QuestionDao(RuntimeEnvironment.getApplication()).find(qid);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Header-wrapped adapters are unwrapped so header views are not counted as rows.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}


	/**
	 * Searches depth-first and returns the first BadgeView, or null when the tree has none.
	 */
	private static BadgeView badge(View v) {
		if (v instanceof BadgeView) {
			return (BadgeView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				BadgeView b = badge(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Sets the static field to null; a wrong name throws NoSuchFieldException and fails setUp.
	 */
	private static void setStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
