/*
 * Exercises the opinion tab through real screens against the stub server's seeded viewpoints, news
 * and comments. setUp creates a fresh account and marks the app logged out in the loginInfo
 * preferences; a test logs in by writing isLogin and userId there. The tests cover the viewpoint
 * and news lists with their gallery, then commenting, voting and collecting on a detail screen and
 * finding the item again among the favourites. A last test pages through a longer comment list.
 * Helpers read rows after the list's headers, and titles also skips the gallery at row 0.
 */
package com.altalix.goodlawyer.opinion;

import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.account.CollectActivity;
import com.altalix.goodlawyer.activity.account.CollectOpinionFragment;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.opinion.OpinionPointDetailActivity;
import com.altalix.goodlawyer.activity.opinion.OpinionPointNewsGalleryAdapter;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.OpinionApi;
import stubserver.StubServer;

/**
 * The opinion tab's jobs through the real screens and the stand-in server (seed viewpoints and news).
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionTest {

	private StubServer server;
	private StubServer.Account user;

	@Before
	public void setUp() throws Exception {
		TestUtil.resetEventBus();
		server = TestUtil.server();
		// nanoTime modulo 10^8 appends up to eight digits to 136, so the phone number varies
		// between setUp calls.
		user = server.newAccount("136" + (System.nanoTime() % 100000000), StubServer.md5("123456"));
		user.nickname = "观点读者";
		// Both flags are written before any screen starts; detailCommentsVotesAndCollect depends
		// on starting logged out.
		prefs().edit().putString("firstLogin", "no").putBoolean("isLogin", false).commit();
	}

	@Test
	public void viewpointAndNewsLists() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag(MainActivity.OPINION);
		ShadowLooper.idleMainLooper();
		// Drains every activity started while the tab opened, so the later getNextStartedActivity
		// calls return only those started by taps.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.OPINION);
		ListView points = list(tab, R.id.opinion_btn_point);
		// titles skips the gallery row, so three titles means three viewpoint rows after it.
		waitFor(() -> titles(points).size() == 3);
		assertEquals(Arrays.asList("婚前房产加名是否算赠与", "加班费的计算基数", "交通事故中的误工费"), titles(points));

		// the gallery holds the top items; tapping one opens it
		Gallery gallery = (Gallery) row(points, 0).findViewById(R.id.opinion_point_gallery_wall);
		// The tap waits until the gallery adapter holds top ids.
		waitFor(() -> !((OpinionPointNewsGalleryAdapter) gallery.getAdapter()).getTopIds().isEmpty());
		gallery.performItemClick(null, 0, 0);
		Intent top = shadowOf(main).getNextStartedActivity();
		assertEquals(OpinionPointDetailActivity.class.getName(), top.getComponent().getClassName());
		assertEquals("v1", top.getStringExtra("viewpointUuid"));
		// opinionType 0 marks a viewpoint; the news item below carries 1.
		assertEquals(0, top.getIntExtra("opinionType", -1));

		tab.getView().findViewById(R.id.opinion_btn_news).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tab.getView().findViewById(R.id.opinion_btn_news).isSelected());
		ListView news = list(tab, R.id.opinion_btn_news);
		waitFor(() -> titles(news).size() == 2);
		View row = row(news, 1);
		// Row 1 is the first news row after the gallery; its discussion view must be hidden.
		assertEquals(View.GONE, row.findViewById(R.id.opinion_point_content_discuss).getVisibility());
		row.performClick();
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals("n1", item.getStringExtra("viewpointUuid"));
		assertEquals(1, item.getIntExtra("opinionType", -1));
	}

	@Test
	public void detailCommentsVotesAndCollect() {
		// Opens the detail screen directly with the same extras the gallery tap sends for v1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionPointDetailActivity.class)
				.putExtra("viewpointUuid", "v1").putExtra("opinionType", 0);
		OpinionPointDetailActivity detail = Robolectric.buildActivity(OpinionPointDetailActivity.class, intent).setup().get();
		TextView content = (TextView) detail.findViewById(R.id.opinion_point_detail_content);
		waitFor(() -> content.getText().toString().contains("婚前房产加名是否算赠与"));
		assertTrue(content.getText().toString().contains("视为对共有份额的赠与"));

		// an empty comment is refused; a comment while logged out goes to log in first
		EditText text = (EditText) detail.findViewById(R.id.opinion_point_detail_discuss_text);
		detail.findViewById(R.id.opinion_point_detail_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		text.setText("写得清楚");
		detail.findViewById(R.id.opinion_point_detail_send).performClick();
		// A logged-out send starts LoginActivity for a result instead of posting the comment.
		IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The log-in is simulated by writing the logged-in state to the preferences, then
		// returning RESULT_OK, after which the comment must reach the server.
		prefs().edit().putBoolean("isLogin", true).putString("userId", user.uuid).commit();
		shadowOf(detail).receiveResult(login.intent, Activity.RESULT_OK, null);

		// the comment is stored and the comment list shows it under the hot ones
		waitFor(() -> detail.findViewById(R.id.opinion_point_detail_comment_listview) != null);
		ListView comments = (ListView) detail.findViewById(R.id.opinion_point_detail_comment_listview);
		// The list is expected to show one row more than the server stores for v1.
		waitFor(() -> comments.getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount()
				== 1 + OpinionApi.of(server).commentsOf("v1").size());
		// The comment is read back from the server's own list, so the later wait can see its
		// upTimes change there.
		JsonObject mine = last(OpinionApi.of(server).commentsOf("v1"));
		assertEquals("写得清楚", mine.get("content").getAsString());
		assertEquals("观点读者", mine.get("userName").getAsString());
		View hot = row(comments, 0);
		// Row 0 carries the hot-comment label; row 1 carries the newest-comment label and the text
		// just sent.
		assertEquals(View.VISIBLE, hot.findViewById(R.id.opinion_point_detail_hot_comment).getVisibility());
		View newest = row(comments, 1);
		assertEquals(View.VISIBLE, newest.findViewById(R.id.opinion_point_detail_new_comment).getVisibility());
		assertEquals("写得清楚", ((TextView) newest.findViewById(R.id.opinion_point_detail_comment_content)).getText().toString());

		// an up vote counts on the server and on the row
		TextView up = (TextView) newest.findViewById(R.id.opinion_point_detail_comment_uptimes);
		up.performClick();
		// The row shows 1 at once, before the server's count follows, hence the separate wait on
		// the stored comment.
		assertEquals("1", up.getText().toString());
		waitFor(() -> mine.get("upTimes").getAsInt() == 1);

		// collect it, then open it from the account's favourites
		detail.findViewById(R.id.opinion_point_detail_comment_imbtn_back).performClick();
		detail.findViewById(R.id.opinion_point_detail_imbtn_collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite is stored in the account's extra data under favorites, key 2, with v1
		// first.
		assertEquals("v1", user.extra.getAsJsonObject("favorites").getAsJsonArray("2").get(0).getAsString());
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		collect.findViewById(R.id.account_collect_title_opinion).performClick();
		ShadowLooper.idleMainLooper();
		ListView favourites = null;
		// The favourites list is found by the fragment's class rather than by a tag.
		for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == CollectOpinionFragment.class) {
				favourites = (ListView) f.getView().findViewById(R.id.account_collect_list);
			}
		}
		// The copy exists because favourites is reassigned in the loop and so cannot be read from
		// the lambda.
		ListView list = favourites;
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		row(list, 0).performClick();
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(OpinionPointDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("v1", open.getStringExtra("viewpointUuid"));
	}

	@Test
	public void moreComments() {
		// Eleven comments for v3 are added straight to the server's list; the nanoTime suffix
		// keeps their ids distinct.
		for (int i = 0; i < 11; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("commentUuid", "m" + i + "-" + System.nanoTime());
			c.addProperty("viewpointUuid", "v3");
			c.addProperty("userType", 0);
			c.addProperty("userName", "读者" + i);
			c.addProperty("content", "评论" + i);
			// i = 0 to 9 give 2015-03-03 10:00 to 10:09, and i = 10 gives 2015-03-04 10:00, so
			// 评论10 is newest and 评论0 oldest.
			c.addProperty("createTime", "2015-03-0" + (3 + i / 10) + " 10:0" + (i % 10) + ":00");
			c.addProperty("upTimes", 0);
			c.addProperty("downTimes", 0);
			OpinionApi.of(server).comments.add(c);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionPointDetailActivity.class)
				.putExtra("viewpointUuid", "v3").putExtra("opinionType", 0);
		OpinionPointDetailActivity detail = Robolectric.buildActivity(OpinionPointDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.opinion_point_detail_imbtn_comment).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.opinion_point_detail_comment_listview);
		// The first page shows ten rows, newest first.
		waitFor(() -> rows(comments) == 10);
		assertEquals("评论10", ((TextView) row(comments, 0).findViewById(R.id.opinion_point_detail_comment_content)).getText().toString());
		// The footer is the adapter's last position; clicking it loads the remaining comment, the
		// oldest, at row 10.
		comments.getAdapter().getView(comments.getCount() - 1, null, comments).findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(comments) == 11);
		assertEquals("评论0", ((TextView) row(comments, 10).findViewById(R.id.opinion_point_detail_comment_content)).getText().toString());
	}

	/** the list of the opinion tab's page that the button shows */
	private static ListView list(Fragment tab, int button) {
		// Each page fragment is tagged with its button's id written as a string.
		Fragment page = tab.getChildFragmentManager().findFragmentByTag("" + button);
		return (ListView) page.getView().findViewById(R.id.opinion_point_content_listview);
	}

	/** row i of the list's own adapter (after the list's headers) */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static int rows(ListView list) {
		// For opinion lists the count includes the gallery row, because only headers and footers
		// are subtracted.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the titles an opinion list shows (its row 0 is the gallery) */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Starting at 1 skips the gallery row, so an opinion list yields rows(list) - 1 titles.
		for (int i = 1; i < rows(list); i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.opinion_point_content_title)).getText().toString());
		}
		return titles;
	}

	private static JsonObject last(List<JsonObject> list) {
		// Throws when the list is empty.
		return list.get(list.size() - 1);
	}

	private static SharedPreferences prefs() {
		// The same preferences file that setUp and the log-in step write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}
}
