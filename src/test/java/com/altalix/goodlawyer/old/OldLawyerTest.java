/*
 * Robolectric tests drive the lawyer list for a dispute type, a lawyer's home page with its
 * consultations, the detail and ratings screens, and the collection screen's lawyer tab against
 * the StubServer. The tests seed questions and lawyers into the stub, build each screen, wait with
 * TestUtil.waitFor for asynchronous loads, and read adapters directly where the visible rows are
 * not enough. loadMoreKeepsScrollPosition changes the stub's shared lawyer array in place and
 * trims it back in a finally block, so later tests see the seeded list.
 */
package com.altalix.goodlawyer.old;

import static com.altalix.goodlawyer.old.OldScreenSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.CollectionActivity;
import com.altalix.goodlawyer.activity.EvaluationSpecificInformationActivity;
import com.altalix.goodlawyer.activity.LawyerHomePageActivity;
import com.altalix.goodlawyer.activity.LawyerListActivity;
import com.altalix.goodlawyer.activity.LawyerSpecificInfoActivity;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.view.YiListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * Old screens: lawyers by dispute type, a lawyer's home page, details and ratings.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLawyerTest {

	@Test
	public void lawyerListByTypeOpensHomePage() {
		// Lawyer browsing is tried with no logged-in user.
		start(null);
		Intent in = new Intent().putExtra("dispute_type_info", new DisputeType("101", "离婚"));
		LawyerListActivity list = Robolectric.buildActivity(LawyerListActivity.class, in).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lawyer_list);
		TestUtil.waitFor(() -> count(lv) == 2);
		// 婚姻家庭（01）的律师：张明、王芳，没有李华
		String rows = texts(row(lv, 0)).toString() + texts(row(lv, 1));
		assertTrue(rows, rows.contains("张明") && rows.contains("王芳") && !rows.contains("李华"));
		// The title shows the type's name followed by "律师".
		assertTrue(screen(list).contains("离婚律师"));
		// 下拉刷新换掉列表，不重复
		final boolean[] changed = { false };
		lv.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		((YiListView) lv).onRefresh();
		TestUtil.waitFor(() -> changed[0]);
		// Still two rows after the change means the refresh replaced the list rather than
		// appending to it.
		assertEquals(2, count(lv));

		clickItem(lv, 0);
		assertEquals(LawyerHomePageActivity.class.getName(), next(list).getComponent().getClassName());
		// Clicking a row also sets the application's current active lawyer, which the home page
		// reads.
		assertEquals("张明", GoodLawyerApplication.getSingleInstance().getCurrentActiveLawyer().getmLawyerName());
	}

	@Test
	public void loadMoreKeepsScrollPosition() {
		StubServer s = start(null);
		// 23 位律师：第一页 20 位，“加载更多”再来 3 位（新加的没有头像）
		JsonArray lawyers = s.seedArray("lawyers");
		int seeded = lawyers.size();
		try {
			for (int i = 0; i < 23 - seeded; i++) {
				// Copies cycle through the seeded lawyers with i % seeded, each gets a new uuid
				// and name, and losing selfPath leaves it without an avatar.
				JsonObject l = lawyers.get(i % seeded).getAsJsonObject().deepCopy();
				l.addProperty("lawyerUuid", "lx" + i);
				l.addProperty("lawyerName", "律师" + i);
				l.remove("selfPath");
				lawyers.add(l);
			}
			LawyerListActivity list = Robolectric.buildActivity(LawyerListActivity.class).setup().get();
			ListView lv = (ListView) list.findViewById(R.id.lawyer_list);
			// 等到前三位的头像都已到达（之后不再有刷新），再滚到下面
			TestUtil.waitFor(() -> count(lv) == 20 && lv.getChildCount() > 0
					&& java.util.stream.IntStream.rangeClosed(1, seeded).allMatch(i -> ((LawyerInfo) lv.getAdapter().getItem(i)).getmIcon() != null));
			lv.setSelection(15);
			TestUtil.waitFor(() -> lv.getFirstVisiblePosition() == 15);
			list.findViewById(R.id.xlistview_footer_content).performClick();
			// Waiting also for the layout to finish makes the position read below the settled one.
			TestUtil.waitFor(() -> count(lv) == 23 && !lv.isLayoutRequested());
			// 列表停在原处，没有跳回顶部
			assertEquals(15, lv.getFirstVisiblePosition());
			assertTrue(texts(lv).toString(), texts(lv).contains("律师12"));
		} finally {
			while (lawyers.size() > seeded) {
				lawyers.remove(lawyers.size() - 1);
			}
		}
	}

	@Test
	public void homePageDetailsRatingsAndCollection() {
		StubServer s = start("13700000051");
		ConsultApi.Question q = question(s, "13700000052", "l2", "02", "被辞退有补偿吗？", "有经济补偿。");
		// The question's fields are changed while holding the server object's lock.
		synchronized (s) {
			q.status = 5;
			q.score = "4.0";
			q.evaluation = "回答很清楚";
		}
		synchronized (s) {
			// A question with no answer and status 1 gives the page an unanswered row to test view
			// recycling.
			question(s, "13700000053", "l2", "02", "加班费怎么算？", null).status = 1;
		}
		// before the lawyer has arrived, a pull to refresh and the collect icon do nothing
		LawyerHomePageActivity none = Robolectric.buildActivity(LawyerHomePageActivity.class,
				new Intent().putExtra("view_lawyer", true).putExtra("lawyerId", "l2")).create().get();
		((YiListView) none.findViewById(R.id.lawyer_consult_list)).onRefresh();
		none.findViewById(R.id.image_right).performClick();

		Intent in = new Intent().putExtra("view_lawyer", true).putExtra("lawyerId", "l2");
		LawyerHomePageActivity home = Robolectric.buildActivity(LawyerHomePageActivity.class, in).setup().get();
		ListView lv = (ListView) home.findViewById(R.id.lawyer_consult_list);
		// The list carries a header, so data positions are taken from the wrapped adapter. indexOf
		// finds a question's position by its text, or -1.
		android.widget.Adapter a = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		java.util.function.ToIntFunction<String> indexOf = question -> java.util.stream.IntStream.range(0, count(lv))
				.filter(i -> question.equals(((ConversationData) a.getItem(i)).getmQuestion())).findFirst().orElse(-1);
		TestUtil.waitFor(() -> indexOf.applyAsInt("被辞退有补偿吗？") >= 0 && indexOf.applyAsInt("加班费怎么算？") >= 0);
		assertEquals("李华", ((TextView) home.findViewById(R.id.lawyer_name)).getText().toString());
		// a row of the unanswered question, recycled for the answered one, shows the answer
		android.view.View recycled = a.getView(indexOf.applyAsInt("加班费怎么算？"), null, lv);
		assertEquals(android.view.View.GONE, recycled.findViewById(R.id.answer_tv).getVisibility());
		a.getView(indexOf.applyAsInt("被辞退有补偿吗？"), recycled, lv);
		assertTrue(texts(recycled).contains("问：被辞退有补偿吗？"));
		assertEquals(android.view.View.VISIBLE, recycled.findViewById(R.id.answer_tv).getVisibility());

		home.findViewById(R.id.image_right).performClick();
		// Collecting the lawyer is confirmed by the lawyer id appearing in the user's extra JSON.
		TestUtil.waitFor(() -> user(s, "13700000051").extra.toString().contains("l2"));
		home.findViewById(R.id.lawyer_layout).performClick();
		assertEquals(LawyerSpecificInfoActivity.class.getName(), next(home).getComponent().getClassName());
		LawyerSpecificInfoActivity info = Robolectric.buildActivity(LawyerSpecificInfoActivity.class).setup().get();
		TestUtil.waitFor(() -> screen(info).contains("劳动纠纷、合同纠纷") && screen(info).contains("公正律师事务所（"));

		EvaluationSpecificInformationActivity rates = Robolectric.buildActivity(EvaluationSpecificInformationActivity.class).setup().get();
		ListView rl = (ListView) rates.findViewById(R.id.evaluate_list);
		// The one rating with score "4.0" is counted on the four-star bar, whose tail then reads
		// "1".
		TestUtil.waitFor(() -> count(rl) == 1 && screen(rates).contains("四星:"));
		assertTrue(texts(row(rl, 0)).contains("回答很清楚"));
		assertEquals("1", ((TextView) rates.findViewById(R.id.number_bar_four).findViewById(R.id.tail)).getText().toString());

		CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView cl = (ListView) c.findViewById(R.id.list_view);
		TestUtil.waitFor(() -> c.getService() != null);
		// The lawyer tab is chosen only after the service is bound, since switching tabs loads
		// through it.
		c.findViewById(R.id.str_lawer).performClick();
		TestUtil.waitFor(() -> count(cl) == 1);
		assertTrue(texts(row(cl, 0)).contains("李华"));
	}
}
