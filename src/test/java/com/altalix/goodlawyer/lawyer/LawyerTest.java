/*
 * Runs the lawyer tab's flows under Robolectric against the shared StubServer's seed lawyers, law
 * types and ads. The tests cover the banner and law types, the province-and-district map through
 * its JavaScript bridges, lawyer lists by type and by area, and the lawyer detail with collecting,
 * paying and closed consultations. They also cover replies that arrive late or in any order, and
 * the time slots built from a lawyer's plan. Each test starts logged out with a new account; tests
 * that need login write isLogin and userId themselves. lawyerTab shows the tab and drops intents
 * MainActivity queued, so later getNextStartedActivity calls see only the test's own.
 */
package com.altalix.goodlawyer.lawyer;

import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.account.ResidueActivity;
import com.altalix.goodlawyer.activity.consult.DialogueActivity;
import com.altalix.goodlawyer.activity.lawyer.AdvDetailActivity;
import com.altalix.goodlawyer.activity.lawyer.LawyerDetailActivity;
import com.altalix.goodlawyer.activity.lawyer.LawyerFragment;
import com.altalix.goodlawyer.activity.lawyer.LawyerMapFragment;
import com.altalix.goodlawyer.activity.lawyer.LawyerTypeOrderActivity;
import com.altalix.goodlawyer.activity.lawyer.MyAdGallery;
import com.altalix.goodlawyer.activity.lawyer.TimeGridAdapter;
import com.altalix.goodlawyer.activity.lawyer.TimePlanListToDateList;
import com.altalix.goodlawyer.activity.lawyer.TimeSpanItem;
import com.altalix.goodlawyer.msghander.message.LawyerDetailResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeList;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeSelectResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseInfoSelectResponse;


import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * The lawyer tab's jobs through the real screens and the stand-in server (seed lawyers, law types, ads).
 */
@RunWith(RobolectricTestRunner.class)
public class LawyerTest {

	private StubServer server;
	private StubServer.Account user;

	@Before
	public void setUp() throws Exception {
		TestUtil.resetEventBus();
		server = TestUtil.server();
		user = server.newAccount("137" + (System.nanoTime() % 100000000), StubServer.md5("123456"));
		// No userId is stored until a test logs in, so the detail screen's collect and pay go to
		// LoginActivity first.
		prefs().edit().putString("firstLogin", "no").putBoolean("isLogin", false).commit();
	}

	@Test
	public void lawTypesAndAdBanner() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LawyerFragment tab = lawyerTab(main);
		Fragment typePage = tab.getChildFragmentManager().getFragments().get(0);
		ListView types = (ListView) typePage.getView().findViewById(R.id.lawyer_type_fragment_list);
		// The type list shows one row per seed law type.
		waitFor(() -> types.getCount() == server.seedArray("lawTypes").size());
		TextView adTitle = (TextView) typePage.getView().findViewById(R.id.top_view_title);
		waitFor(() -> "好律师上线，三次免费咨询".equals(adTitle.getText().toString()));
		// The layout is asserted to hold exactly two children.
		assertEquals(2, ((LinearLayout) typePage.getView().findViewById(R.id.lawyer_type_fragment_vb)).getChildCount());

		// the banner moves on every 4 s; tapping it opens the ad page
		ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
		assertEquals("婚姻家庭专题：离婚财产如何分割", adTitle.getText().toString());
		MyAdGallery gallery = (MyAdGallery) typePage.getView().findViewById(R.id.lawyer_type_fragment_vp);
		// Tapping the ad now selected opens that ad's page.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(AdvDetailActivity.class.getName(), ad.getComponent().getClassName());
		AdvDetailActivity page = Robolectric.buildActivity(AdvDetailActivity.class, ad).setup().get();
		assertEquals("婚姻家庭专题：离婚财产如何分割", ((TextView) page.findViewById(R.id.adv_title)).getText().toString());
		assertEquals("http://www.legal-service.example/GoServer/html/ad_2.html",
				shadowOf((WebView) page.findViewById(R.id.adv_detail_content)).getLastLoadedUrl());

		// a law type opens its lawyer list
		click(types, 0);
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(LawyerTypeOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("01", order.getStringExtra("code"));
		assertEquals("婚姻家庭", order.getStringExtra("title"));
	}

	@Test
	public void lawTypesShownOnceAfterLeavingTheTabBeforeTheirReply() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListAdapter first;
		// 找律师, then 账户 at once: the law types come while the page is stopped
		synchronized (server) {
			Fragment typePage = lawyerTab(main).getChildFragmentManager().getFragments().get(0);
			// The first page's adapter is kept, to check that the late reply still fills it.
			first = ((ListView) typePage.getView().findViewById(R.id.lawyer_type_fragment_list)).getAdapter();
			((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.ACCOUNT);
			ShadowLooper.idleMainLooper();
		}
		int size = server.seedArray("lawTypes").size();
		waitFor(() -> first.getCount() == size);
		// back to 找律师: its own reload is shown once
		Fragment again = lawyerTab(main).getChildFragmentManager().getFragments().get(0);
		// The re-created page has been unregistered from EventBus, which the test takes as the
		// sign that it has handled its own reply.
		waitFor(() -> !EventBus.getDefault().isRegistered(again));
		// Exactly the seed count: had the late reply landed here as well, the rows would be
		// doubled.
		assertEquals(size, ((ListView) again.getView().findViewById(R.id.lawyer_type_fragment_list)).getCount());
	}

	@Test
	public void lawyerMap() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LawyerFragment tab = lawyerTab(main);
		main.findViewById(R.id.lawyer_fragment_title_map).performClick();
		// The map button switches the pager to page 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.lawyer_fragment_vpager)).getCurrentItem());
		LawyerMapFragment map = (LawyerMapFragment) tab.getChildFragmentManager().getFragments().get(1);
		WebView web = (WebView) map.getView().findViewById(R.id.lawyer_map_webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The start page is the national map, with the lawyer count per province.
		assertEquals("file:///android_asset/map/map.htm?mapType=china&mapData={北京:3}", shadowOf(web).getLastLoadedUrl());

		// the page's bridges: a province shows its districts, a district opens its lawyers
		bridge(web, "selectChina", "北京");
		// The selected province reloads the page with that province's districts and their counts.
		assertEquals("file:///android_asset/map/map.htm?mapType=北京&mapData={东城区:1,朝阳区:1,西城区:1}",
				shadowOf(web).getLastLoadedUrl());
		View back = map.getView().findViewById(R.id.lawyer_map_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		bridge(web, "selectArea", "朝阳区");
		Intent order = shadowOf(main).getNextStartedActivity();
		// A district starts the lawyer list with the district as the area extra.
		assertEquals("朝阳区", order.getStringExtra("area"));
		back.performClick();
		// Back returns to the national map and hides itself again.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("mapType=china"));
		assertEquals(View.GONE, back.getVisibility());

		// the page calls both bridges
		String page = new java.util.Scanner(main.getAssets().open("map/map.htm"), "UTF-8").useDelimiter("\\A").next();
		// The page must call the same bridge names the fragment registers.
		assertTrue(page.contains("selectChina.selectOnAndroid(area)") && page.contains("selectArea.selectOnAndroid(area)"));
	}

	@Test
	public void lawyerListsByTypeAndArea() {
		Intent byType = new Intent(RuntimeEnvironment.getApplication(), LawyerTypeOrderActivity.class)
				.putExtra("code", "01").putExtra("title", "婚姻家庭");
		LawyerTypeOrderActivity order = Robolectric.buildActivity(LawyerTypeOrderActivity.class, byType).setup().get();
		assertEquals("婚姻家庭", ((TextView) order.findViewById(R.id.header_include_tv_title)).getText().toString());
		List<ListView> pages = pages(order);
		// Both pages of the type screen load the type's two lawyers.
		waitFor(() -> names(pages.get(0)).size() == 2 && names(pages.get(1)).size() == 2);
		// score page: best rated first
		assertEquals(Arrays.asList("王芳", "张明"), names(pages.get(0)));
		// The assess title switches the pager to page 1.
		order.findViewById(R.id.lawyer_type_order_title_assess).performClick();
		assertEquals(1, ((ViewPager) order.findViewById(R.id.lawyer_type_order_vpager)).getCurrentItem());

		// The first row of the score page is l3, the best rated, and its intent carries the firm.
		click(pages.get(0), pages.get(0).getHeaderViewsCount());
		Intent detail = shadowOf(order).getNextStartedActivity();
		assertEquals(LawyerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("l3", detail.getStringExtra("lawyerUuid"));
		assertEquals("安平律师事务所", detail.getStringExtra("lawFirm"));

		Intent byArea = new Intent(RuntimeEnvironment.getApplication(), LawyerTypeOrderActivity.class)
				.putExtra("area", "朝阳区").putExtra("title", "朝阳区");
		org.robolectric.android.controller.ActivityController<LawyerTypeOrderActivity> areaScreen = Robolectric
				.buildActivity(LawyerTypeOrderActivity.class, byArea).setup();
		// Page 0 of the area screen lists the one lawyer in that district.
		ListView list = pages(areaScreen.get()).get(0);
		waitFor(() -> names(list).size() == 1);
		assertEquals("李华", names(list).get(0));
		// turned: the re-created pages search the same area again
		ListView turned = pages(areaScreen.recreate().get()).get(0);
		waitFor(() -> names(turned).size() == 1);
		assertEquals("李华", names(turned).get(0));
	}

	@Test
	public void lawyerDetailCollectPayAndClosedConsultation() {
		ConsultApi.Question q = new ConsultApi.Question();
		q.uuid = "closed-" + System.nanoTime();
		q.userId = user.uuid;
		q.lawyerId = "l1";
		q.type = 1;
		q.status = 5;
		// Score and evaluation are served with the closed consultation, and the detail list item
		// exposes the evaluation.
		q.score = "4";
		q.evaluation = "很专业";
		ConsultApi.Entry first = new ConsultApi.Entry();
		first.content = "离婚后房产怎么分？";
		q.entries.add(first);
		ConsultApi.of(server).questions.put(q.uuid, q);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LawyerDetailActivity.class)
				.putExtra("lawyerUuid", "l1").putExtra("lawyerName", "张明").putExtra("lawFirm", "明理律师事务所")
				.putExtra("welCome", "您好").putExtra("goodAt", "婚姻家庭").putExtra("headphoto", "/img/lawyer_l1.jpg");
		LawyerDetailActivity detail = Robolectric.buildActivity(LawyerDetailActivity.class, intent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lawyer_detail_dialog_list);
		// the lawyer's header is the list's last header view
		View top = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
		TextView textPrice = (TextView) top.findViewById(R.id.lawyer_detail_text_price);
		// Waits for the text price and for a row beyond the headers plus one more view, meaning
		// the closed consultation has arrived.
		waitFor(() -> "￥29.0".equals(textPrice.getText().toString()) && list.getCount() > list.getHeaderViewsCount() + 1);
		assertEquals("张明(明理律师事务所)", ((TextView) top.findViewById(R.id.lawyer_detail_name)).getText().toString());
		assertEquals("￥99.0", ((TextView) top.findViewById(R.id.lawyer_detail_phone_price)).getText().toString());
		int row = list.getHeaderViewsCount();
		// The first data row is the closed consultation item.
		AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList closed = (AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList) list.getItemAtPosition(row);
		assertEquals("很专业", closed.getEvaluation());

		// logged out: collect and pay go to log in first, and are done again after it
		top.findViewById(R.id.lawyer_detail_text).performClick();
		IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The text-consult button and the collect button use different request codes, 4 and 5, so
		// each result can redo its own action.
		assertEquals(4, login.requestCode);
		top.findViewById(R.id.lawyer_detail_btn_collect).performClick();
		login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(5, login.requestCode);
		prefs().edit().putBoolean("isLogin", true).putString("userId", user.uuid).commit();
		// Logging in first and then returning RESULT_OK for request 5 makes the screen collect
		// again, this time successfully.
		shadowOf(detail).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourites JSON now maps "0" to an array starting with l1.
		assertEquals("l1", user.extra.getAsJsonObject("favorites").getAsJsonArray("0").get(0).getAsString());

		top.findViewById(R.id.lawyer_detail_text).performClick();
		IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ResidueActivity.class.getName(), pay.intent.getComponent().getClassName());
		// Now logged in, the text-consult button goes straight to payment, with charge type 1 and
		// the lawyer's text price.
		assertEquals(1, pay.intent.getIntExtra("charge_type", 0));
		assertEquals(29.0f, pay.intent.getFloatExtra("price", 0), 0.001);
		assertEquals("l1", pay.intent.getStringExtra("lawyerid"));
		// the pay screen lists the lawyer's closed consultations too
		ResidueActivity residue = Robolectric.buildActivity(ResidueActivity.class, pay.intent).setup().get();
		ListView paid = (ListView) residue.findViewById(R.id.account_pay_list);
		// The pay screen's list must also load the lawyer's closed consultations.
		waitFor(() -> paid.getCount() > paid.getHeaderViewsCount() + 1);
		assertEquals(q.uuid, ((AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList) paid.getItemAtPosition(paid.getHeaderViewsCount())).getAdvisoryUuid());
		// getTextOfLatestToast may be null; String.valueOf turns that into "null" so that
		// startsWith can be called.
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败"));

		// a closed consultation opens read-only
		click(list, row);
		Intent dialogue = shadowOf(detail).getNextStartedActivity();
		assertEquals(DialogueActivity.class.getName(), dialogue.getComponent().getClassName());
		assertEquals(q.uuid, dialogue.getStringExtra("UUID"));
		assertTrue(dialogue.getBooleanExtra("FROMLAWYERDETAIL", false));
		assertEquals(5, dialogue.getIntExtra("QUESTION_STATUS", 0));
		assertEquals(1, dialogue.getIntExtra("type", 0));
	}

	@Test
	public void collectRightAfterOpeningAndTheScreensLoadAllArrive() {
		ConsultApi.Question q = new ConsultApi.Question();
		q.uuid = "closed-" + System.nanoTime();
		q.lawyerId = "l2";
		q.status = 5;
		// A closed consultation for l2, so the detail's closed list has a row to load.
		ConsultApi.of(server).questions.put(q.uuid, q);
		prefs().edit().putBoolean("isLogin", true).putString("userId", user.uuid).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LawyerDetailActivity.class).putExtra("lawyerUuid", "l2");
		final ListView list;
		final View top;
		// 收藏 at once: the collect, price and closed-consultation replies come in any order
		synchronized (server) {
			list = (ListView) Robolectric.buildActivity(LawyerDetailActivity.class, intent).setup().get()
					.findViewById(R.id.lawyer_detail_dialog_list);
			top = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
			top.findViewById(R.id.lawyer_detail_btn_collect).performClick();
		}
		TextView textPrice = (TextView) top.findViewById(R.id.lawyer_detail_text_price);
		// All three must be handled: the collect toast, a text price and a closed-consultation
		// row.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && textPrice.getText().length() > 0
				&& list.getCount() > list.getHeaderViewsCount() + 1);
	}

	@Test
	public void timeSlotsOfADay() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Calendar day = Calendar.getInstance();
		// Midnight on the plan's day, with milliseconds cleared so the start of the day is exact.
		day.set(2015, Calendar.MARCH, 2, 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Plan entries built by time(planNum, circulNum, timeNum). For this day they yield the two
		// slots asserted below, 09:00 and 10:00.
		List<AccountLawyerTimeList> plan = Arrays.asList(time(1, 1, 1), time(1, 1, 3), time(0, 1, 5), time(1, 2, 7));
		ArrayList<TimeSpanItem> slots = new TimePlanListToDateList(context, plan, 1, day.getTimeInMillis()).getTimeSpanItemList();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2015-03-02 09:00:00", f.format(slots.get(0).getmTime()));
		assertEquals("2015-03-02 10:00:00", f.format(slots.get(1).getmTime()));
		assertEquals(2, slots.size());

		// 10:00 is booked; at 08:00 the 09:00 slot is free, at 09:30 it has passed
		AccountLawyerTimeSelectResponse.StartTimeItem booked = new AccountLawyerTimeSelectResponse.StartTimeItem();
		booked.setStartTime("2015-03-02 10:00:00");
		long eight = f.parse("2015-03-02 08:00:00").getTime();
		// At 08:00 with the 10:00 slot booked, 09:00 is enabled and 10:00 is disabled.
		TimeGridAdapter grid = new TimeGridAdapter(context, slots, Arrays.asList(booked), eight);
		assertTrue(grid.getView(0, null, null).isEnabled());
		assertEquals("09:00", ((TextView) grid.getView(0, null, null)).getText().toString());
		assertFalse(grid.getView(1, null, null).isEnabled());
		// A new slot list for the second adapter, built from the same plan and day.
		slots = new TimePlanListToDateList(context, plan, 1, day.getTimeInMillis()).getTimeSpanItemList();
		grid = new TimeGridAdapter(context, slots, new ArrayList<AccountLawyerTimeSelectResponse.StartTimeItem>(),
				f.parse("2015-03-02 09:30:00").getTime());
		// With nothing booked and the time at 09:30, the 09:00 slot has passed and is disabled
		// while 10:00 stays enabled.
		assertFalse(grid.getView(0, null, null).isEnabled());
		assertTrue(grid.getView(1, null, null).isEnabled());
	}

	private static AccountLawyerTimeList time(int planNum, int circulNum, int timeNum) {
		// Builds one plan entry from its three numbers; nothing else is set.
		AccountLawyerTimeList t = new AccountLawyerTimeList();
		t.setPlanNum(planNum);
		t.setCirculNum(circulNum);
		t.setTimeNum(timeNum);
		return t;
	}

	/** taps a list row as the user would (the row view comes from the list's adapter) */
	private static void click(ListView list, int position) {
		// The id passed is the adapter's id for that position, as on a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** the lawyer tab of MainActivity, shown */
	private static LawyerFragment lawyerTab(MainActivity main) {
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag(MainActivity.FINDTHELAWYER);
		// Runs the queued tab switch so the fragment is attached.
		ShadowLooper.idleMainLooper();
		// MainActivity started the guide or home screen on top: not this test's
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return (LawyerFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.FINDTHELAWYER);
	}

	/** calls a JavaScript bridge the map fragment registered, as the page does */
	private static void bridge(WebView web, String name, String area) throws Exception {
		// The registered object is found by name. Reflection with setAccessible reaches
		// selectOnAndroid even when the class or method is not public.
		Object o = shadowOf(web).getJavascriptInterface(name);
		Method m = o.getClass().getDeclaredMethod("selectOnAndroid", String.class);
		m.setAccessible(true);
		m.invoke(o, area);
		// Runs the UI work the bridge posted, such as loading the page again or starting the list.
		ShadowLooper.idleMainLooper();
	}

	/** the two list pages of a lawyer list screen */
	private static List<ListView> pages(LawyerTypeOrderActivity order) {
		List<ListView> lists = new ArrayList<ListView>();
		// Every fragment of the activity is expected to be a list page with this list view; page 0
		// is the score page.
		for (Fragment f : order.getSupportFragmentManager().getFragments()) {
			lists.add((ListView) f.getView().findViewById(R.id.lawyer_type_order_list));
		}
		return lists;
	}

	/** the lawyer names a list shows */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Only positions between the headers and the footers are data rows, each a
		// LawyerDetailResponse.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((LawyerDetailResponse) list.getItemAtPosition(i)).getLawyerName());
		}
		return names;
	}

	private static SharedPreferences prefs() {
		// The same preferences file that setUp and the login steps write to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}
}
