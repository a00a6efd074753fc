/*
 * Appends three older viewpoints to the stub server's seed array, then opens the opinion tab of
 * MainActivity. It checks that the viewpoint list first shows five items, then six after the
 * footer's load-more, with the oldest added item last. The finally block removes the added objects
 * from the seed array whatever the outcome, so the change does not outlast this test.
 */
package com.altalix.goodlawyer.opinion;

import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import stubserver.StubServer;

/**
 * The viewpoint list beyond OpinionTest: load more continues after the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionMoreTest {

	@Test
	public void viewpointListLoadsMore() throws Exception {
		TestUtil.resetEventBus();
		StubServer server = TestUtil.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("firstLogin", "no").commit();
		JsonArray seed = server.seedArray("viewpoints");
		JsonObject[] older = new JsonObject[3];
		for (int i = 0; i < older.length; i++) {
			// Each added item is a deep copy of seed item 0 with its own uuid and title, type 0
			// and not on top.
			older[i] = seed.get(0).getAsJsonObject().deepCopy();
			older[i].addProperty("viewpointUuid", "old" + i);
			older[i].addProperty("type", 0);
			older[i].addProperty("top", false);
			older[i].addProperty("title", "旧观点" + i);
			// pubTime runs 2014-01-09, -08 and -07 for i = 0, 1 and 2, so 旧观点2 is the oldest and
			// is expected last.
			older[i].addProperty("pubTime", "2014-01-0" + (9 - i) + " 08:00:00");
			seed.add(older[i]);
		}
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.OPINION);
			ShadowLooper.idleMainLooper();
			Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.OPINION);
			Fragment page = tab.getChildFragmentManager().findFragmentByTag("" + R.id.opinion_btn_point);
			ListView list = (ListView) page.getView().findViewById(R.id.opinion_point_content_listview);
			// row 0 of the list's own adapter is the gallery
			int first = list.getHeaderViewsCount() + 1;
			// getCount includes headers, the gallery row and footers, so subtracting them leaves
			// the viewpoint rows: five on the first page.
			waitFor(() -> list.getCount() - first - list.getFooterViewsCount() == 5);
			// Clicking the footer's content asks for the next page, which must add exactly one
			// row.
			list.findViewById(R.id.xlistview_footer_content).performClick();
			waitFor(() -> list.getCount() - first - list.getFooterViewsCount() == 6);
			// Position first + 5 is the sixth viewpoint, expected to be the oldest added item.
			TextView last = (TextView) list.getAdapter().getView(first + 5, null, list).findViewById(R.id.opinion_point_content_title);
			assertEquals("旧观点2", last.getText().toString());
		} finally {
			for (JsonObject o : older) {
				seed.remove(o);
			}
		}
	}
}
