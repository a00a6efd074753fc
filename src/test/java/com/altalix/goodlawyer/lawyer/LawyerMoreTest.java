/*
 * Covers three lawyer flows under Robolectric, against the shared StubServer, with a new logged-in
 * account. First, a lawyer put into the account's favourites is listed by the collect screen and
 * opens the lawyer detail, with the firm in both the intent and the header. Second, a closed
 * consultation between another account and lawyer l2 opens read-only in the dialogue screen.
 * Third, the lawyer tab's ad banner keeps advancing after the main activity is stopped and
 * restarted.
 */
package com.altalix.goodlawyer.lawyer;

import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.account.CollectActivity;
import com.altalix.goodlawyer.activity.account.CollectlawyerFragment;
import com.altalix.goodlawyer.activity.consult.DialogueActivity;
import com.altalix.goodlawyer.activity.lawyer.LawyerDetailActivity;
import com.altalix.goodlawyer.activity.lawyer.LawyerFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * Lawyer jobs beyond LawyerTest: the detail opened from the favourites, a closed consultation read, the banner after return.
 */
@RunWith(RobolectricTestRunner.class)
public class LawyerMoreTest {

	private StubServer server;
	private StubServer.Account user;

	@Before
	public void setUp() throws Exception {
		TestUtil.resetEventBus();
		server = TestUtil.server();
		// Login "138" plus up to eight digits from nanoTime, distinct across runs.
		user = server.newAccount("138" + (System.nanoTime() % 100000000), StubServer.md5("123456"));
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("firstLogin", "no").putBoolean("isLogin", true).putString("userId", user.uuid).commit();
	}

	@Test
	public void favouriteLawyerOpensDetailWithFirm() {
		// Favourites as a JSON object mapping "0" to an array of lawyer ids. This is the same
		// shape LawyerTest reads back after collecting l1.
		JsonObject favourites = new JsonObject();
		favourites.add("0", new JsonArray());
		favourites.getAsJsonArray("0").add("l1");
		user.extra.add("favorites", favourites);
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView list = null;
		// The collect screen holds several fragments; only the lawyer one has the list. If it is
		// not found, list stays null and the wait below fails.
		for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
			if (f instanceof CollectlawyerFragment) {
				list = (ListView) f.getView().findViewById(R.id.account_collect_list);
			}
		}
		// An effectively final copy for the lambdas.
		ListView lawyers = list;
		waitFor(() -> lawyers.getCount() > lawyers.getHeaderViewsCount() + lawyers.getFooterViewsCount());
		int row = lawyers.getHeaderViewsCount();
		// Taps the first data row; favourites holds only l1.
		lawyers.performItemClick(lawyers.getAdapter().getView(row, null, lawyers), row, 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals("明理律师事务所", open.getStringExtra("lawFirm"));
		LawyerDetailActivity detail = Robolectric.buildActivity(LawyerDetailActivity.class, open).setup().get();
		ListView list2 = (ListView) detail.findViewById(R.id.lawyer_detail_dialog_list);
		// The lawyer's own header is the last header view, at index getHeaderViewsCount() - 1.
		View top = list2.getAdapter().getView(list2.getHeaderViewsCount() - 1, null, list2);
		assertEquals("张明(明理律师事务所)", ((TextView) top.findViewById(R.id.lawyer_detail_name)).getText().toString());
	}

	@Test
	public void closedConsultationReadsReadOnly() {
		ConsultApi.Question q = new ConsultApi.Question();
		q.uuid = "closed-" + System.nanoTime();
		// The consultation belongs to another new account, not to the logged-in user.
		q.userId = server.newAccount("139" + (System.nanoTime() % 100000000), StubServer.md5("123456")).uuid;
		q.lawyerId = "l2";
		q.type = 1;
		// Status 5 is the value the intent below passes as QUESTION_STATUS for a closed
		// consultation.
		q.status = 5;
		// Each pair is a userType and a message. Its day digit is 4 plus the userType, so the
		// type-0 entry is dated one day before the type-1 entry.
		for (String[] m : new String[][] { { "0", "租房押金不退怎么办？" }, { "1", "可以先书面催告，再起诉。" } }) {
			ConsultApi.Entry e = new ConsultApi.Entry();
			e.userType = Integer.parseInt(m[0]);
			e.createTime = "2015-03-0" + (4 + e.userType) + " 10:00:00";
			e.content = m[1];
			q.entries.add(e);
		}
		// The server serves this question by its uuid.
		ConsultApi.of(server).questions.put(q.uuid, q);

		// as the lawyer detail opens a row of its closed consultations
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogueActivity.class)
				.putExtra("FROMLAWYERDETAIL", true).putExtra("QUESTION_STATUS", 5).putExtra("UUID", q.uuid).putExtra("type", 1);
		DialogueActivity dialogue = Robolectric.buildActivity(DialogueActivity.class, intent).setup().get();
		// The two entries are loaded into the adapter; the second holds the type-1 text.
		waitFor(() -> dialogue.getAdapter().getCount() == 2);
		assertEquals("可以先书面催告，再起诉。", dialogue.getAdapter().getDialogueList().get(1).getContent());
		// Read-only: the open panel is hidden and the closed one is shown.
		assertEquals(View.GONE, dialogue.findViewById(R.id.consult_dialogue_open).getVisibility());
		assertEquals(View.VISIBLE, dialogue.findViewById(R.id.consult_dialogue_close).getVisibility());
		// The lawyer's name arrives after the entries, from l2's data.
		waitFor(() -> "李华".equals(((TextView) dialogue.findViewById(R.id.consult_dialogue_lawyer_name)).getText().toString()));
	}

	@Test
	public void bannerAdvancesAgainAfterReturning() {
		// The controller is kept so the activity can be taken through its lifecycle below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.FINDTHELAWYER);
		// Runs the queued tab switch so the fragment can be found.
		ShadowLooper.idleMainLooper();
		LawyerFragment tab = (LawyerFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.FINDTHELAWYER);
		// Child fragment 0 is the law-type page, which holds the banner title.
		TextView title = (TextView) tab.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.top_view_title);
		waitFor(() -> "好律师上线，三次免费咨询".equals(title.getText().toString()));
		// another screen on top, then back
		controller.pause().stop().restart().start().resume();
		// 4100 ms is just past one 4-second step. The title can only reach the second ad if the
		// banner started advancing again after the restart.
		ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
		assertEquals("婚姻家庭专题：离婚财产如何分割", title.getText().toString());
	}
}
